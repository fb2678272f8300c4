package Viewer.Imaging.SliceDisplay;

/**
 * TODO
 */
public class RenderableOverlay {
    public class PresentationOverlay {
    }
}
