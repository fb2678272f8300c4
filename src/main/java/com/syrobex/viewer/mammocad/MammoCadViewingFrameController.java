package com.syrobex.viewer.mammocad;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.SliceDisplay.DisplayItem;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.Imaging.SliceDisplay.RenderableOverlay;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.dicomsearch.SearchProvider;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.processor.MammoCadProcessor;
import com.syrobex.viewer.mammocad.rendering.MammoCadProvider;
import com.syrobex.viewer.mammocad.rendering.CadSliceOverlay;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Action;

/**
 * The mammography CAD of one viewing frame: whenever the frame searches for the data it loads,
 * the CAD reports of that data are read and processed, and each image view draws the marks of
 * the image it shows while the "mammo-cad" action is on.
 */
public class MammoCadViewingFrameController implements SearchProvider {

    public static final String ACTION_KEY = "mammo-cad";

    private final ViewingFrame frame;
    private final MammoCadProcessor processor = new MammoCadProcessor();
    private final Set<String> reportIds = new HashSet<>();
    private final Action action;

    public MammoCadViewingFrameController(ViewingFrame frame) {
        this.frame = frame;
        action = frame.createAction(ACTION_KEY, event -> repaint());
        action.putValue(Action.NAME, MammoCadMessages.get("MammoCadFeature.Action.Label"));
        action.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        frame.addSearchProvider(this);
    }

    public Action getAction() {
        return action;
    }

    public MammoCadProcessor getProcessor() {
        return processor;
    }

    @Override
    public Cancellable search(ViewingFrame searchFrame, LoadRequestType requestType, List<DataModel> data,
            List searchDepth) {
        return MammoCadReportLoader.load(searchFrame.getSession(), data, new ReportListener());
    }

    /**
     * Adds a report once: a report met again by a later search is not drawn twice.
     */
    public void addReport(CadReport report) {
        synchronized (reportIds) {
            if (!reportIds.add(report.getReportId())) {
                return;
            }
        }
        processor.addReport(report);
        repaint();
    }

    /**
     * The overlay that draws the CAD marks on the view: one CAD slice overlay per display the view
     * shows.
     */
    public RenderableOverlay createOverlay(final ImageView view) {
        return new RenderableOverlay() {
            private final Map<SliceDisplayState, ViewProvider> providers = new WeakHashMap<>();

            @Override
            public void render(Graphics2D graphics, int viewWidth, int viewHeight) {
                DisplayItem item = view.getDisplayItem();
                if (!(item instanceof DisplayedSlice)) {
                    return;
                }
                DisplayedSlice slice = (DisplayedSlice) item;
                ViewProvider provider = providers.get(slice.getDisplayState());
                if (provider == null) {
                    provider = new ViewProvider(MammoCadViewingFrameController.this);
                    provider.setContextMap(new HashMap<Object, Object>());
                    providers.put(slice.getDisplayState(), provider);
                }
                provider.overlayFor(slice).render(graphics, viewWidth, viewHeight);
            }
        };
    }

    private void repaint() {
        ViewingArea area = frame.getViewingArea();
        if (area != null) {
            area.repaintViews();
        }
    }

    /** The CAD provider of one display. */
    static final class ViewProvider extends MammoCadProvider {

        ViewProvider(MammoCadViewingFrameController controller) {
            super(controller, controller.processor, controller.action);
        }

        CadSliceOverlay overlayFor(DisplayedSlice slice) {
            return getOrCreateOverlay(slice);
        }
    }

    /** Takes each report as it is parsed. */
    private final class ReportListener implements CompositeCallListener<Object, Object> {

        @Override
        public void handlePartialSuccess(Object function, Object result) {
            if (result instanceof CadReport) {
                addReport((CadReport) result);
            }
        }

        @Override
        public void handlePartialException(Object function, Exception exception) {
            ViewerLog.logError("Mammo CAD report could not be read", exception);
        }

        @Override
        public void handleSuccess(Map<Object, Object> result) {
            repaint();
        }

        @Override
        public void handleException(Exception exception) {
            ViewerLog.logError("Mammo CAD reports could not be loaded", exception);
        }

        @Override
        public void handleCancel() {
            // a cancelled search leaves the reports read so far
        }

        @Override
        public void handleFinally() {
            repaint();
        }
    }
}
