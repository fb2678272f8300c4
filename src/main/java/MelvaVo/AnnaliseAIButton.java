/*
 * Toolbar button that reports what a viewing frame shows to an external service through the
 * feature state's event sender. A click runs an invocation host that builds an exam-sync message
 * from the distinct, fully loaded series in the frame's viewports and flags the one in the active
 * viewport. The frame extender calls the exam-open and exam-close senders as orders load and
 * unload. Every message carries an order built from the frame's current workflow item and the
 * feature state's user name, and the feature state is the integration passed at construction,
 * recovered by cast.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.Launch3rdPartyButton;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventMessageUtils;
import com.syrobex.viewer.integration.annaliseAI.datamodel.OrderInfo;
import com.syrobex.viewer.integration.annaliseAI.datamodel.ViewportSeriesInfo;

import java.util.Objects;

import javax.swing.Action;
import javax.swing.ImageIcon;

class AnnaliseAIButton extends Launch3rdPartyButton {
    /**
     * The full-size icon is getIcon's result and the large action icon, and SCALED_ICON wraps it
     * at the small action icon size in both dimensions.
     */
    private static final ImageIcon ICON = IconLoader.load("annaliseAI.png");
    private static final ImageIcon SCALED_ICON = new ScaledImageIcon(ICON, ActionBuilder.SMALL_ICON_SIZE,
            ActionBuilder.SMALL_ICON_SIZE);
    private static final String TOOLTIP_KEY = "AnnaliseAI.Button.Tooltip";

    public AnnaliseAIButton(AnnaliseIntegration integration, ViewingFrame frame) {
        super(frame, integration);
    }

    @Override
    protected ImageIcon getIcon() {
        return ICON;
    }

    @Override
    protected String getActionKey() {
        return AnnaliseAILauncher.LAUNCH_ACTION_KEY;
    }

    @Override
    protected boolean isEnabledFor(SeriesView view) {
        // Enablement ignores the given view and depends only on whether the frame's title
        // subscription currently has an item.
        return getFrame().titleSubscription().getCurrentItem() != null;
    }

    @Override
    protected boolean isButtonVisible() {
        // Shown only while the feature state is both enabled and active.
        return getFeatureState().isEnabled() && getFeatureState().isActive();
    }

    @Override
    protected String getLabel() {
        return getDisplayName();
    }

    @Override
    protected String getTooltip() {
        // The localized tooltip text is followed by a space and the feature's display name.
        return AnnaliseAIMessages.getMessage(TOOLTIP_KEY) + " " + getDisplayName();
    }

    @Override
    protected String getDisplayName() {
        return getFeatureState().getDisplayName();
    }

    @Override
    protected boolean isEnabledByDefault() {
        return true;
    }

    @Override
    protected InvocationHost createInvocationHost(ImageDataset dataset) {
        // The host is built per dataset but does not use it, so running it always syncs the whole
        // frame.
        return new InvocationHost(getFrame()) {
            @Override
            public void execute() throws Exception {
                AnnaliseAILauncher.LOGGER.printTrace("Annalise AI button clicked");
                sendExamSyncMessage();
            }
        };
    }

    @Override
    protected void updateAction(boolean isEnabled) {
        // Icons are put after the superclass update so these two values are the ones left on the
        // action.
        super.updateAction(isEnabled);
        getAction().putValue(Action.SMALL_ICON, SCALED_ICON);
        getAction().putValue(Action.LARGE_ICON_KEY, ICON);
    }

    protected AnnaliseIntegration getFeatureState() {
        // The cast holds because the constructor hands the integration object to the superclass as
        // its feature.
        return (AnnaliseIntegration)getFeature();
    }

    void sendExamOpenMessage(final OrderInfo order, final ImmutableList<Study> studies) {
        AnnaliseAILauncher.LOGGER.printTrace("Sending EXAM_OPEN message for " + order);
        getFeatureState().sendEvent(EventMessageUtils.createExamOpenMessage(order, studies, getFeatureState().getUserName()));
    }

    void sendExamCloseMessage(final OrderInfo order) {
        AnnaliseAILauncher.LOGGER.printTrace("Sending EXAM_CLOSE message for " + order);
        getFeatureState().sendEvent(EventMessageUtils.createExamCloseMessage(order, getFeatureState().getUserName()));
        // After a close the action is left disabled until a later update enables it.
        updateAction(false);
    }

    final void sendExamSyncMessage() {
        final String activeSeriesUid = getActiveSeriesUid();
        final ViewingFrame frame = getFrame();
        // Walks every non-null viewport, keeps datasets that are not placeholders, not loading and
        // not in error, and drops duplicate series. For example, three viewports where two show
        // the same loaded series and one is still loading yield a single entry.
        final ImmutableList<ViewportSeriesInfo> seriesInfo =
                frame.getViewingArea().getViewports().stream().filter(Objects::nonNull)
                .map(SeriesView::getImageDataset)
                .filter((ds) -> !ds.isPlaceholder() && !ds.isLoading() && !ds.hasError())
                .map(ImageDataset::getSeries)
                .distinct()
                .map((s) -> new ViewportSeriesInfo(s, s.getSeriesUid().equals(activeSeriesUid)))
                .collect(CollectorsUtils.toImmutableList());
        AnnaliseAILauncher.LOGGER.printTrace("ViewportSeriesInfo list = \n" + seriesInfo);
        // Nothing is sent when no viewport holds a ready series.
        if (seriesInfo.isEmpty()) {
            return;
        }
        final OrderInfo order = createOrderInfo(frame);
        AnnaliseAILauncher.LOGGER.printTrace("Sending EXAM_SYNC message for " + order);
        getFeatureState().sendEvent(EventMessageUtils.createExamSyncMessage(order, seriesInfo, getFeatureState().getUserName()));
    }

    static OrderInfo createOrderInfo(ViewingFrame frame) {
        // Both identifiers come from the frame's current workflow item, so the order reflects
        // whatever is loaded at call time.
        final String orderId = frame.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber();
        final String mrn = frame.getLoadLifetimeManager().getWorkflowItemId().getPatientId();
        return new OrderInfo(new PatientId(mrn), new AccessionNumber(orderId));
    }

    private String getActiveSeriesUid() {
        SeriesView view = getFrame().getActiveViewport();
        if (null == view) {
            // An empty string rather than null keeps the equals test in the sync stream from
            // receiving null.
            return "";
        }
        ImageDataset activeDataset = view.getImageDataset();
        if (activeDataset.isPlaceholder() || activeDataset.isLoading() || activeDataset.hasError()) {
            return "";
        }
        // The uid comes from the series at the dataset's current index.
        return activeDataset.getSeriesAt(activeDataset.getCurrentIndex()).getSeries().getSeriesUid();
    }
}
