package Viewer.Imaging.SliceDisplay;

/**
 * TODO
 */
public interface SliceDisplayProvider {
}
