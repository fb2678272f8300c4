/*
 * Manages a second extension window that shows the report for the study loaded in a viewer parent
 * frame. The constructor accepts only viewer-type parents and registers a close listener and a
 * source layout listener on them. showReport and onFrameActivated mark the extension visible and
 * create the extension frame on first use. They point it at the parent's workflow item, copy the
 * parent's loaded series, restore saved bounds, and refresh the thumbnails and title. The toggle
 * action is enabled only while the parent has a valid workflow item and a study.
 */
package MelvaVo;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.FrameStateTracker;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.FrameListener;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowItems;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.LayoutListener;
import Viewer.Session.FrameProvider;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.Optional;

import javax.swing.Action;

public class ReportExtensionController {
    private final PreferenceNodeInterface preferences;
    /**
     * Its enabled state is reset by updateActionEnabled on every ensureExtensionFrame call.
     */
    final Action toggleAction;
    final LayoutListener sourceLayoutListener;
    /**
     * Null until the first successful update creates the frame; after that the same frame is
     * reused.
     */
    ViewingFrame extensionFrame = null;
    LayoutListener extensionLayoutListener = null;
    /**
     * Only set to true, by showReport; once it is true, later updates show the frame only while
     * the parent is the active mainframe.
     */
    private boolean extensionVisible = false;
    /**
     * Static, so it is shared by all controllers; PendingCallbackRunner runs it and then clears
     * it.
     */
    static Runnable pendingCallback = null;

    public ReportExtensionController(PreferenceNodeInterface preferences, ViewingFrame parentFrame, Action toggleAction) {
        this.preferences = preferences;
        this.toggleAction = toggleAction;

        // The check runs before any listener is registered, so a rejected frame is left unchanged.
        if (parentFrame.getFrameType() != FrameType.VIEWER) {
            throw new IllegalArgumentException("Don't support frame type other than FrameType.VIEWER");
        }
        parentFrame.addFrameListener(createFrameListener());

        sourceLayoutListener = createSourceLayoutListener(parentFrame);
        parentFrame.getSession().getLayout().addListener(sourceLayoutListener);
    }

    private FrameListener createFrameListener() {
        return new ExtensionFrameCloseListener(this);
    }

    private LayoutListener createSourceLayoutListener(ViewingFrame parentFrame) {
        return new SourceLayoutListener(this, parentFrame);
    }

    private void updateExtensionFrame(ViewingFrame parentFrame, Study optionalStudy) {
        if (!canShowReport(parentFrame)) {
            return;
        }

        if (extensionFrame == null) {
            extensionFrame = createExtensionFrame(parentFrame);
        }

        UniversalWorkflowItemId desiredReportId = parentFrame.getLoadLifetimeManager().getWorkflowItemId();
        UniversalWorkflowItemId extensionId = extensionFrame.getLoadLifetimeManager().getWorkflowItemId();
        // Reloads only when the extension frame has no valid item or a different item from the
        // parent; when the items match, nothing is reloaded or re-shown.
        if (!WorkflowItems.isValidItemId(extensionId) || !desiredReportId.equals(extensionId)) {
            // whether the parent is the active frame
            boolean activeFrame = isActiveFrame(parentFrame);

            LoadRequestType loadMode = LoadRequestType.LOAD_IN_CURRENT;
            extensionFrame.getLoadLifetimeManager().associateLoad(desiredReportId, new LoadContext(loadMode));
            // Shown only when the extension has been requested and the parent is the session's
            // active mainframe; otherwise the frame is hidden.
            extensionFrame.setVisible(isExtensionVisible() && activeFrame);

            syncThumbnails(parentFrame);

            // set study last
            extensionFrame.titleSubscription().setStudy(optionalStudy);
        }
    }

    /**
     * Both conditions are needed: a valid workflow item and a non-null study in the parent's
     * title.
     */
    private static boolean canShowReport(ViewingFrame parentFrame) {
        UniversalWorkflowItemId itemId = parentFrame.getLoadLifetimeManager().getWorkflowItemId();
        if (!WorkflowItems.isValidItemId(itemId)) {
            return false;
        }

        Study study = parentFrame.titleSubscription().getStudy();
        return study != null;
    }

    private static boolean isActiveFrame(ViewingFrame parentFrame) {
        return parentFrame == parentFrame.getSession().getActiveMainframe();
    }

    final boolean isExtensionVisible() {
        return extensionVisible;
    }

    private void setExtensionVisible(boolean visible) {
        extensionVisible = visible;
    }

    private void updateActionEnabled(ViewingFrame parentFrame) {
        toggleAction.setEnabled(canShowReport(parentFrame));
    }

    /**
     * The frame factory is built before the frame it belongs to, so setFrame is called afterwards.
     * Session registration comes last, once auditing is attached.
     */
    private ViewingFrame createExtensionFrame(ViewingFrame parentFrame) {
        FrameProvider stub = createUnsupportedFrameProvider();

        // The extension layout listener is registered on the parent session's layout before the
        // frame it serves exists.
        extensionLayoutListener = createExtensionLayoutListener(parentFrame);
        parentFrame.getSession().getLayout().addListener(extensionLayoutListener);

        ExtensionFrameFactory frameFactory = new ExtensionFrameFactory(this, parentFrame, stub);
        // The stub provider means any frame lookup made through this frame's factory throws rather
        // than returning a frame.
        ViewingFrame frame = new ViewingFrame(parentFrame.getSession(), 
                frameFactory, FrameType.EXTENSION_WINDOW, null, Optional.empty());

        // Tracked only when the parent has an audit manager; this happens before setFrame and
        // before session registration, as the method comment requires.
        parentFrame.getAuditManager().ifPresent(audit -> {
            audit.trackFrame(frame);
        });
        frameFactory.setFrame(frame);

        frame.getSession().addViewingFrame(frame);
        return frame;
    }

    private LayoutListener createExtensionLayoutListener(ViewingFrame parentFrame) {
        return new ExtensionLayoutListener(this, parentFrame);
    }

    private void showExtensionFrame(boolean visible) {
        // The saved bounds are applied before the frame is made visible, so it appears at its
        // remembered position.
        restoreFrameBounds(preferences, extensionFrame);
        extensionFrame.setVisible(visible);
    }

    private boolean isSelectedLayout(LayoutItem layoutItem) {
        return isSameLayout(extensionFrame, layoutItem);
    }

    private static boolean isSameLayout(ViewingFrame extensionFrame, LayoutItem layoutItem) {
        // Compares workflow item ids; the layout item's id must not be null, because equals is
        // called on it.
        return layoutItem.getWorkflowItemId().equals(extensionFrame.getLoadLifetimeManager().getWorkflowItemId());
    }

    private static boolean restoreFrameBounds(PreferenceNodeInterface preferences, ViewingFrame frame) {
        frame.setBounds(FrameLocationUtils.getWindowBounds("Extension", preferences));
        return FrameLocationUtils.isWindowMaximized("Extension", preferences);
    }

    private static FrameProvider createUnsupportedFrameProvider() {
        return new UnsupportedFrameProvider();
    }

    static void trackFrameBounds(ViewingFrame extensionFrame) {
        FrameStateTracker.addBoundsListener(extensionFrame, new ExtensionBoundsListener(extensionFrame));
    }

    /**
     * Prefers the study of the series in the current pane and falls back to the parent title's
     * study; if neither exists, nothing is shown.
     */
    public void onFrameActivated(ViewingFrame activeParentFrame) {
        Study study = findStudyOfSelection(activeParentFrame);
        if (study == null) {
            study = activeParentFrame.titleSubscription().getStudy();
            if (study == null) {
                return;
            }
        }
        showReport(study, activeParentFrame);
    }

    public void showReport(Study study, ViewingFrame parentFrame) {
        // The flag must be set first, or ensureExtensionFrame returns early and the frame is never
        // created; the null check below covers parents with no valid item or study.
        setExtensionVisible(true);
        ensureExtensionFrame(parentFrame, study);
        if (extensionFrame == null) {
            return;
        }
        syncThumbnails(parentFrame);
        showExtensionFrame(true);
        refreshExtensionFrame(study);
    }

    private static Study findStudyOfSelection(ViewingFrame activeParentFrame) {
        SeriesView event = activeParentFrame.getViewingArea().getCurrentPane();
        if (event == null) {
            return null;
        }

        LoadedSeries series = event.getSeries();
        if (series == null) {
            return null;
        }

        return series.getStudy();
    }

    /**
     * Unlike showReport, this does not set the visible flag, so it only updates the action unless
     * the extension was already shown.
     */
    public void showReportForFrame(ViewingFrame viewingFrame) {
        ensureExtensionFrame(viewingFrame, viewingFrame.titleSubscription().getStudy());
    }

    private void syncThumbnails(ViewingFrame parentFrame) {
        // Every loaded series of the parent is added to the extension frame's image data manager.
        for (LoadedSeries series : parentFrame.getImageDataManager().getSeries()) {
            extensionFrame.getImageDataManager().add(series);
        }
    }

    private void ensureExtensionFrame(ViewingFrame parentFrame, Study optionalStudy) {
        // The action's enabled state is updated even when the extension is hidden.
        updateActionEnabled(parentFrame);
        if (!isExtensionVisible()) {
            return;
        }

        updateExtensionFrame(parentFrame, optionalStudy);

        if (extensionFrame == null) {
            return;
        }
    }

    private void refreshExtensionFrame(Study optionalStudy) {
        // reset thumbnails every time
        com.syrobex.viewer.thumbnails.ThumbnailPanel.forFrame(extensionFrame).showStudy(optionalStudy);

        // set study last
        extensionFrame.titleSubscription().setStudy(optionalStudy);
        // Selects the first cell after the study is set.
        extensionFrame.getViewingArea().setSelectedCell(0);
    }
}
