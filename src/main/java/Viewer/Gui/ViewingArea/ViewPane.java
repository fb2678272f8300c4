package Viewer.Gui.ViewingArea;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.SliceDisplay.DatasetSliceImage;
import Viewer.Imaging.SliceDisplay.ImageSliceState;
import Viewer.Imaging.SliceDisplay.MarkupState;
import Viewer.Imaging.SliceDisplay.SliceDisplayImage;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SliceLocation;
import Viewer.Imaging.SliceDisplay.SlicePosition;
import Viewer.Layout.LayoutParameters;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.imaging.ImageId;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * A pane of the viewing area: the views (image slots) that show its dataset, which of them is
 * active, and the display state they share.
 */
public class ViewPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ViewingArea area;
    private final int index;
    private final ViewContext context;
    private final List<ImageView> views = new ArrayList<>();
    private int viewIndex;
    private LayoutParameters layoutParameters;
    private volatile boolean shutterVisible = true;

    public ViewPane(ViewingArea area, int index, ViewContext context) {
        super(new GridLayout(1, 1));
        this.area = area;
        this.index = index;
        this.context = context;
        setOpaque(true);
        // The viewing area's right-click menu opens over its panes.
        setInheritsPopupMenu(true);
        refreshLayout();
    }

    public ViewingArea getArea() {
        return area;
    }

    /** The place of the pane in its viewing area. */
    public int getIndex() {
        return index;
    }

    public ViewContext getContext() {
        return context;
    }

    public ImageDataset getDataset() {
        return context.getDataset();
    }

    public ImageDataset getImageDataset() {
        return getDataset();
    }

    /** The dataset the views render. */
    public ImageDataset getRenderDataset() {
        return getDataset();
    }

    public LoadedSeries getSeries() {
        ImageDataset dataset = getDataset();
        return dataset == null ? null : dataset.getSeries();
    }

    public SliceDisplayState getSliceDisplay() {
        return context.getSliceDisplay();
    }

    public SliceDisplayState getSliceDisplayState() {
        return getSliceDisplay();
    }

    public SliceDisplayState getDisplayState() {
        return getSliceDisplay();
    }

    /** The slice shown by the active view. */
    public ImageSliceState getSliceState() {
        return getImageView().getSliceState();
    }

    public LayoutParameters getLayoutParameters() {
        return layoutParameters;
    }

    public void setLayoutParameters(LayoutParameters layoutParameters) {
        this.layoutParameters = layoutParameters;
    }

    public synchronized List<ImageView> getImageViews() {
        return new ArrayList<>(views);
    }

    public synchronized int getViewCount() {
        return views.size();
    }

    public synchronized ImageView getImageView(int viewNumber) {
        return views.get(viewNumber);
    }

    /** The active view. */
    public synchronized ImageView getImageView() {
        return views.get(Math.max(0, Math.min(viewIndex, views.size() - 1)));
    }

    /** The index of the active view. */
    public synchronized int getViewIndex() {
        return viewIndex;
    }

    /**
     * Makes the view at the index the active one and this pane the selected pane.
     */
    public void activate(boolean focus, int newViewIndex) {
        synchronized (this) {
            viewIndex = Math.max(0, Math.min(newViewIndex, views.size() - 1));
        }
        area.updateSelection(index);
        if (focus) {
            getImageView().requestFocusInWindow();
        }
        repaintAll();
    }

    /** Sets the flag on the image of every view of the pane. */
    public void applyFlags(FlagType flag) {
        for (ImageView view : getImageViews()) {
            ImageDataset dataset = view.getDataset();
            if (dataset != null && view.getSliceState() != null) {
                dataset.getImage(view.getSliceState().getImageId()).getFlags().setFlag(flag, true);
            }
        }
    }

    /** How many views show the dataset. */
    public int countReferences(ImageDataset dataset) {
        int count = 0;
        for (ImageView view : getImageViews()) {
            if (view.getDataset() == dataset) {
                count++;
            }
        }
        return count;
    }

    /** How many views show the image of the dataset. */
    public int countImage(ImageDataset dataset, ImageId imageId) {
        int count = 0;
        for (ImageView view : getImageViews()) {
            if (view.getDataset() == dataset && view.getSliceState() != null
                    && Objects.equals(view.getSliceState().getImageId(), imageId)) {
                count++;
            }
        }
        return count;
    }

    /** Returns the renderer of the pane's views. */
    public Renderer getRenderer() {
        return new Renderer(getImageViews());
    }

    /** Returns the renderer of the views showing the dataset. */
    public Renderer getRendererFor(ImageDataset dataset) {
        List<ImageView> showing = new ArrayList<>();
        for (ImageView view : getImageViews()) {
            if (view.getDataset() == dataset) {
                showing.add(view);
            }
        }
        return new Renderer(showing);
    }

    /** Removes the views that show the dataset. */
    public void removeDataset(ImageDataset dataset) {
        synchronized (this) {
            views.removeIf(view -> view.getDataset() == dataset);
        }
        rebuildComponents();
    }

    /** Marks every view to be drawn again from the images. */
    public void invalidateRenderState() {
        for (ImageView view : getImageViews()) {
            view.invalidateRender();
        }
    }

    public void repaintAll() {
        for (ImageView view : getImageViews()) {
            view.repaint();
        }
        repaint();
    }

    /**
     * Makes one view per cell of the pane's image layout, or without one a view per image of the
     * dataset (one empty view without a dataset).
     */
    public final void refreshLayout() {
        ImageDataset dataset = getDataset();
        LayoutParameters layout = layoutParameters;
        int count = layout != null ? layout.getRows() * layout.getColumns()
                : dataset == null ? 1 : Math.max(1, dataset.getImageCount());
        synchronized (this) {
            while (views.size() < count) {
                ImageView view = new ImageView(this, views.size());
                views.add(view);
                extendView(view);
            }
            while (views.size() > count) {
                views.remove(views.size() - 1);
            }
            viewIndex = Math.min(viewIndex, views.size() - 1);
            // Each view shows the slice at its place in the display: the first view the current one.
            SliceDisplayState display = dataset == null ? null : getSliceDisplay();
            for (ImageView view : views) {
                view.setSliceState(display == null ? null
                        : ImageSliceState.of(display, display.getSliceModel().getSliceLocation().offset(view.getIndex()),
                                view.getSize()));
                // A view keeps its drawn slice (and the markup on it) while the pane shows the same dataset.
                SliceDisplayImage shown = view.getDisplay();
                if (display != null && (shown == null || shown.getImage() != display.getImageDataset())) {
                    view.setDisplay(new DatasetSliceImage(display, new SlicePosition(view.getIndex()), false, this::isShutterOn));
                }
                view.setDisplayItem(display == null ? null : view.getDisplayedSlice());
            }
        }
        rebuildComponents();
    }

    /** The features of the window add what they show or handle on a view (overlays, mouse tools). */
    private void extendView(ImageView view) {
        ViewingFrame frame = getArea() == null ? null : getArea().getFrame();
        if (frame == null) {
            return;
        }
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            try {
                extender.extendImageView(view);
            } catch (RuntimeException e) {
                ViewerLog.error("A feature failed to extend an image view", e);
            }
        }
    }

    /** Lays the views out again and draws them. */
    public void refreshPane() {
        refreshLayout();
        invalidateRenderState();
        repaintAll();
    }

    /** Puts the display parameters of the slices back to their defaults. */
    public void resetDisplayParameters() {
        getSliceDisplay().resetDisplayParameters();
        repaintAll();
    }

    /** Removes the markup tools of the slices. */
    public void resetMarkupTools() {
        getSliceDisplay().getToolManager().removeAllTools();
        repaintAll();
    }

    /** Draws the views again after their markup tools changed. */
    public void updateMarkupTools() {
        invalidateRenderState();
        repaintAll();
    }

    /** Whether the display shutter of the images is shown. */
    public boolean isShutterOn() {
        return shutterVisible;
    }

    /** Shows or hides the display shutter of the images. */
    public void setShutterVisible(boolean visible) {
        shutterVisible = visible;
        invalidateRenderState();
        repaintAll();
    }

    /** The view model of the pane: its markup. */
    public ViewModel getViewModel() {
        return new ViewModel();
    }

    /** The panes sharing the layout of this one. */
    public ViewLayout getViewLayout() {
        return new ViewLayout();
    }

    /** Whether the pane has anything to show. */
    public ContentState getContentState() {
        return new ContentState(getDataset());
    }

    private void rebuildComponents() {
        removeAll();
        List<ImageView> current = getImageViews();
        LayoutParameters layout = layoutParameters;
        int columns = layout != null ? layout.getColumns() : (int) Math.ceil(Math.sqrt(current.size()));
        int rows = layout != null ? layout.getRows() : (int) Math.ceil(current.size() / (double) Math.max(1, columns));
        setLayout(new GridLayout(Math.max(1, rows), Math.max(1, columns)));
        for (ImageView view : current) {
            add(view);
        }
        revalidate();
    }

    /**
     * Draws a set of views.
     */
    public static final class Renderer {

        private final List<ImageView> views;

        Renderer(List<ImageView> views) {
            this.views = Collections.unmodifiableList(views);
        }

        /** Draws the views again from their images. */
        public void refresh() {
            for (ImageView view : views) {
                view.invalidateRender();
                view.repaint();
            }
        }

        /** Drops what was drawn for the views. */
        public void release() {
            for (ImageView view : views) {
                view.invalidateRender();
            }
        }
    }

    /**
     * The model shown by a pane.
     */
    public final class ViewModel {

        public MarkupState getMarkupState() {
            return getSliceDisplay().getMarkupState();
        }

        @Override
        public String toString() {
            return "ViewPane[" + index + "] " + getDataset();
        }
    }

    /**
     * The panes laid out together with a pane.
     */
    public final class ViewLayout {

        public List<ViewPane> getViews() {
            return area.getViewPanes();
        }
    }

    /**
     * What a pane shows: nothing, something it cannot show, or images.
     */
    public static final class ContentState {

        private final ImageDataset dataset;

        ContentState(ImageDataset dataset) {
            this.dataset = dataset;
        }

        public boolean isEmpty() {
            return dataset == null || dataset.isEmpty();
        }

        /** True when there is nothing that can be shown: no dataset, a placeholder or an error. */
        public boolean isDisabled() {
            return dataset == null || dataset.isPlaceholder() || dataset.hasError();
        }
    }
}
