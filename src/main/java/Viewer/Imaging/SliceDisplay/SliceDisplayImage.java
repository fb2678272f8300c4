package Viewer.Imaging.SliceDisplay;

/**
 * TODO
 */
public interface SliceDisplayImage {
}
