package Viewer.Gui.ViewingArea;

import MelvaVo.ProductInfo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MarkupManager;
import Viewer.Imaging.SliceDisplay.DisplayItem;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.Imaging.SliceDisplay.ImageNavigator;
import Viewer.Imaging.SliceDisplay.ImageSliceState;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.OverlayType;
import Viewer.Imaging.SliceDisplay.RenderableOverlay;
import Viewer.Imaging.SliceDisplay.SliceDisplayImage;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SliceLocation;
import Viewer.Imaging.SliceDisplay.SlicePosition;
import Viewer.MouseHandler.PanMouseHandler;
import Viewer.MouseHandler.ZoomMouseHandler;
import Viewer.Session.ViewerSession;
import Viewer.Util.ValueProvider;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * One image slot of a pane: it draws the slice its display renders with the overlays features add
 * over it, and gives the tools the image, slice state, display parameters and markup of that slot.
 */
public class ImageView extends JComponent {

    private static final long serialVersionUID = 1L;

    private final ViewPane pane;
    private final int index;
    private final List<Object> viewExtensions = new ArrayList<>();
    private final OverlayRegistry overlayRegistry = new OverlayRegistry();
    private volatile SliceDisplayImage display;
    private volatile DisplayItem displayItem;
    private volatile ImageSliceState sliceState;
    private volatile BufferedImage snapshot;
    private volatile boolean renderValid;
    private Point dragFrom = new Point();

    public ImageView(ViewPane pane, int index) {
        this.pane = pane;
        this.index = index;
        setOpaque(true);
        setBackground(Color.BLACK);
        addMouseWheelListener(e -> scroll(e.getWheelRotation()));
        setInheritsPopupMenu(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragFrom = e.getPoint();
                select(e.isControlDown());
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    drag(e.getPoint());
                }
            }
        });
    }

    /** A drag zooms the view (upwards: in) or moves its image while the window's mouse tool is Zoom or Pan. */
    private void drag(Point to) {
        String tool = getArea() == null || getArea().getFrame() == null ? null : getArea().getFrame().getActiveTool();
        if (ProductInfo.ZOOM_COMMAND.equals(tool)) {
            ZoomMouseHandler.zoomBy(this, Math.pow(1.01, dragFrom.y - to.y));
        } else if (ProductInfo.PAN_COMMAND.equals(tool)) {
            PanMouseHandler.panBy(this, to.x - dragFrom.x, to.y - dragFrom.y);
        }
        dragFrom = to;
    }

    /** A right-click makes this view the active one too, as the menu it opens acts on the active view. */
    @Override
    public Point getPopupLocation(MouseEvent event) {
        select(false);
        return super.getPopupLocation(event);
    }

    /**
     * A click makes this view the active one; with Ctrl its pane also joins or leaves the window's
     * multiple selection, whose views the linked tools act on together.
     */
    private void select(boolean toggle) {
        if (display == null || getArea() == null) {
            return;
        }
        pane.activate(true, index);
        if (toggle && getArea().getFrame() != null) {
            SynchronizedToolFeature.getLinkedModeController(getArea().getFrame()).toggleMultipleSelection(pane);
        }
    }

    /** Scrolls the pane by the slices: this view becomes the active one and the area's navigator moves it. */
    private void scroll(int slices) {
        SliceDisplayImage current = display;
        if (current == null || getArea() == null || getDisplayState() == null || slices == 0) {
            return;
        }
        pane.activate(false, index);
        SliceLocation location = getDisplayState().getSliceModel().getSliceLocation().offset(current.getSliceOffset() + slices);
        getArea().getImageNavigator().navigateTo(location, ImageNavigator.Originator.USER);
    }

    public ViewPane getPane() {
        return pane;
    }

    public ViewPane getViewPane() {
        return pane;
    }

    public ViewingArea getArea() {
        return pane.getArea();
    }

    /** The series view of this image slot, or null if its pane is not a series view. */
    public SeriesView getSeriesView() {
        return pane instanceof SeriesView ? (SeriesView) pane : null;
    }

    public SeriesView getEnclosingSeriesView() {
        return getSeriesView();
    }

    /** The pane showing the series of this slot. */
    public ViewPane getSeriesDisplay() {
        return pane;
    }

    public ViewerSession getSession() {
        return pane.getArea().getFrame().getSession();
    }

    public int getIndex() {
        return index;
    }

    public int getViewIndex() {
        return index;
    }

    public ImageDataset getDataset() {
        return pane.getDataset();
    }

    public ImageDataset getRenderDataset() {
        return pane.getRenderDataset();
    }

    public SliceDisplayState getDisplayState() {
        return pane.getSliceDisplay();
    }

    public SliceDisplayImage getDisplay() {
        return display;
    }

    /** Sets what this slot draws. */
    public void setDisplay(SliceDisplayImage display) {
        this.display = display;
        invalidateRender();
        repaint();
    }

    public DisplayItem getDisplayItem() {
        return displayItem;
    }

    public void setDisplayItem(DisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    public ImageSliceState getSliceState() {
        return sliceState;
    }

    public void setSliceState(ImageSliceState sliceState) {
        this.sliceState = sliceState;
        invalidateRender();
    }

    public ImageId getImageId() {
        return sliceState == null ? null : sliceState.getImageId();
    }

    public OrderId getOrderId() {
        return pane.getSeries() == null ? null : pane.getSeries().getOrderId();
    }

    public MarkupManager getMarkupManager() {
        return display.getMarkupManager();
    }

    /** The display parameters of the slice: zoom, window and colour map. */
    public DisplayParameters getZoomModel() {
        return sliceState.getDisplayParameters();
    }

    public void setZoom(double zoom) {
        getZoomModel().setZoom(zoom);
        invalidateRender();
        repaint();
    }

    public boolean isInverted() {
        return getZoomModel().getColourmap().getColourmapParameters().isInverted();
    }

    /** Extensions added to this slot by features. */
    public List<Object> getViewExtensions() {
        return viewExtensions;
    }

    /** The providers of the overlays drawn over this slot, by overlay type. */
    public OverlayRegistry getOverlayRegistry() {
        return overlayRegistry;
    }

    /** The slice this slot shows: the pane's display state at the slot's slice offset. */
    public DisplayedSlice getDisplayedSlice() {
        SliceDisplayImage current = display;
        DisplayedSlice slice = new DisplayedSlice(getDisplayState(),
                new SlicePosition(current == null ? 0 : current.getSliceOffset()));
        // The slice is shown with the view's annotations, which navigate the viewing area.
        slice.setOverlay(new Overlay(slice, getArea() == null ? null : getArea().getImageNavigator(), false,
                OverlayType.DEFAULT));
        return slice;
    }

    /** Marks the drawing of this slot out of date. */
    public void invalidateRender() {
        renderValid = false;
    }

    public boolean isRenderValid() {
        return renderValid;
    }

    /**
     * Keeps a picture of what the slot shows now, for a key image taken later.
     */
    public void prepareSnapshot() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            paintImage(g, width, height);
        } finally {
            g.dispose();
        }
        snapshot = image;
    }

    /** The picture kept by {@link #prepareSnapshot()}, or null. */
    public BufferedImage getSnapshot() {
        return snapshot;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            paintImage(g, getWidth(), getHeight());
        } finally {
            g.dispose();
        }
        renderValid = true;
    }

    @Override
    protected void paintBorder(Graphics graphics) {
        super.paintBorder(graphics);
        // A view of the multiple selection is outlined.
        if (getArea() != null && getArea().getFrame() != null
                && SynchronizedToolFeature.getLinkedModeController(getArea().getFrame()).isPartOfMultipleSelection(pane)) {
            graphics.setColor(Color.YELLOW);
            graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    private void paintImage(Graphics2D g, int width, int height) {
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        SliceDisplayImage current = display;
        if (current != null) {
            current.paint(g, width, height);
            // What the features add over the image (CAD marks, annotations, ...) is drawn on top.
            for (Object extension : new ArrayList<>(viewExtensions)) {
                if (extension instanceof RenderableOverlay) {
                    ((RenderableOverlay) extension).render(g, width, height);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ImageView[" + pane.getIndex() + ":" + index + "]";
    }

    /**
     * The overlay value providers of one image slot, registered by overlay type.
     */
    public static final class OverlayRegistry {
        private final Map<Class<?>, ValueProvider> providers = new ConcurrentHashMap<>();

        /** Makes the provider the one of the overlay type, replacing any earlier one. */
        public void register(Class<?> overlayType, ValueProvider provider) {
            providers.put(overlayType, provider);
        }

        /** The provider of the overlay type, or null. */
        public ValueProvider get(Class<?> overlayType) {
            return providers.get(overlayType);
        }
    }
}
