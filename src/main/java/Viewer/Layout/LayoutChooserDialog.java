package Viewer.Layout;

import java.awt.Frame;
import java.util.function.Consumer;

/**
 * The layout chooser of a frame: the series layout of the viewing area or the image layout of the
 * selected view.
 */
public class LayoutChooserDialog extends LayoutDialog {
    private static final long serialVersionUID = 1L;

    /** Shows the chooser at once. */
    public LayoutChooserDialog(Frame owner, boolean seriesLayout, Consumer<Grid> listener) {
        super(owner, seriesLayout ? "Series Layout" : "Image Layout", true, listener::accept);
    }
}
