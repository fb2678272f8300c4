package Viewer.Imaging.SliceDisplay;

/**
 * Which overlay layout (annotations around the image) is used.
 */
public enum OverlayType {
    DEFAULT
}
