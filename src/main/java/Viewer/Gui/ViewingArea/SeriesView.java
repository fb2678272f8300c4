package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;
import Viewer.Event.ViewLinkEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementManager;
import Viewer.Imaging.SliceDisplay.SliceDisplayImage;
import Viewer.Session.ViewerSession;

/**
 * A series view: a pane of the viewing area showing the images of one series, the unit that is
 * selected, linked and sent with viewing area events.
 */
public class SeriesView extends ViewPane {

    private static final long serialVersionUID = 1L;

    private volatile boolean linked;
    private transient LinkListener linkListener;
    private transient ViewerSession linkSession;

    public SeriesView(ViewingArea area, int index, ViewContext context) {
        super(area, index, context);
    }

    /** While shown, the view follows the link settings of its session through its link listener. */
    @Override
    public void addNotify() {
        super.addNotify();
        ViewerSession session = getArea().getFrame() == null ? null : getArea().getFrame().getSession();
        if (linkListener == null && session != null) {
            linkListener = new LinkListener(this);
            linkSession = session;
            session.addListener(ViewLinkEvent.class, linkListener);
            // The views of the window tell their slice moves on the window.
            getArea().getFrame().addListener(NavigationEvent.class, linkListener);
            getArea().getFrame().addListener(LocationChangeEvent.class, linkListener);
        }
    }

    @Override
    public void removeNotify() {
        if (linkListener != null) {
            linkSession.removeListener(ViewLinkEvent.class, linkListener);
            getArea().getFrame().removeListener(NavigationEvent.class, linkListener);
            getArea().getFrame().removeListener(LocationChangeEvent.class, linkListener);
            linkListener = null;
            linkSession = null;
        }
        super.removeNotify();
    }

    public ViewingArea getViewingArea() {
        return getArea();
    }

    /** The number of the view in its viewing area. */
    public int getViewNumber() {
        return getIndex();
    }

    /** Views of the same compare view (the same viewing area) can be swapped. */
    public Object getCompareView() {
        return getArea();
    }

    public SeriesView getSeriesView() {
        return this;
    }

    /** The pane showing the images of this series view. */
    public ViewPane getViewPane() {
        return this;
    }

    /** The series view as a display set of images. */
    public SeriesView getDisplaySet() {
        return this;
    }

    public ImageDataset getCurrentDataset() {
        return getDataset();
    }

    /** The dataset of the image shown. */
    public ImageDataset getImage() {
        return getDataset();
    }

    public ImageView getSelectedImageView() {
        return getImageView();
    }

    /** The display of the active view. */
    public SliceDisplayImage getDisplay() {
        return getImageView().getDisplay();
    }

    public MeasurementManager getMeasurementManager() {
        return getSliceDisplay().getMeasurementManager();
    }

    /** Whether the view can show anything. */
    public ContentState getState() {
        return getContentState();
    }

    /** Whether linking may change this view: only while it shows images. */
    public boolean isLinkingEnabled() {
        return !getContentState().isEmpty();
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /** Whether the display shutter of the images is shown. */
    public boolean isShutterAvailable() {
        return isShutterOn();
    }

    /** Draws the view again. */
    public void refresh() {
        refreshPane();
    }

    @Override
    public String toString() {
        return "SeriesView[" + getIndex() + "]";
    }
}
