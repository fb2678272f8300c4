package Viewer.Imaging.SliceDisplay;

/**
 * TODO
 */
public enum OverlayType {
}
