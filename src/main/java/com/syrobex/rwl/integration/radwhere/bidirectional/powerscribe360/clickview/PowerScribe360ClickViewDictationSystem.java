/*
 * Adds the ClickView viewer to the bidirectional RadWhere-based PowerScribe 360 dictation
 * integration. For each worklist item it fetches the orders for the main and linked accession
 * numbers. When the ClickView manager finds them presentable, it builds audio panels that carry
 * ClickView actions. On dictation open it shows ClickView, unless an order is already in addendum
 * state, and on close it closes ClickView again. Orders come from an injectable provider and
 * dictation state from an injectable factory, while the manager comes from a supplier queried on
 * each use. The static builder fails initialization unless the manager reports AVAILABLE.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.audio.ui.BiDirectionalIntegrationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereDictationCache;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import rx.functions.Func1;

public class PowerScribe360ClickViewDictationSystem extends BiDirectionalRadWhereBasedDictationSystem {
    /**
     * Registers this variant with its report-status creator; construction goes through
     * createClickViewDictationSystem, which can throw an initialization exception before any
     * instance exists.
     */
    public static final DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> POWERSCRIBE_360_CLICKVIEW_BUILDER = new BiDirectionalRadWhereDictationSystemBuilder(
            DictationSystemEnum.POWERSCRIBE360_CLICKVIEW, Powerscribe360ReportStatus.REPORT_STATUS_CREATOR,
            PowerScribe360ClickViewDictationSystem::createClickViewDictationSystem);

    private final PrefixLogger mLogger;

    /**
     * Maps an item id to its orders; the non-test constructor binds it to findOrders, so each hook
     * call queries the worklist service again rather than reusing earlier results.
     */
    private final Func1<UniversalWorkflowItemId, List<WorklistOrder>> mOrderProvider;
    /**
     * Yields the per-order dictation state function used by isDictated; in production it resolves
     * to this system's getOrderDictationState.
     */
    private final OrderDictationStateProviderFactory mDictationStateProviderFactory;
    /**
     * Queried on every getClickViewManager call, so the manager is never cached by this class.
     */
    private final Supplier<ClickViewManager> mClickViewManagerSupplier;
    private final PostFixStripper mPostFixStripper;

    /**
     * Test seam allowing order lookup and dictation state to be replaced; the extra collaborators
     * are null-checked after the superclass constructor has already run.
     */
    @VisibleForTesting
    PowerScribe360ClickViewDictationSystem(DictationSystemParameters dictationSystemParameters,
                                           TransferManager transferManager, UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade facade,
                                           BiDirectionalRadWhereDictationCache cache, RadWhereReportStatusCreator radWhereReportStatusCreator,
                                           DictationSystemEnum dictationSystem, OrderLinkingDataStrategy orderLinkingDataStrategy,
                                           Func1<UniversalWorkflowItemId, List<WorklistOrder>> orderProvider,
                                           OrderDictationStateProviderFactory dictationStateProviderFactory,
                                           Supplier<ClickViewManager> clickViewManagerSupplier, PostFixStripper postFixStripper) {
        super(dictationSystemParameters, transferManager, userPromptInterface, facade, cache,
                radWhereReportStatusCreator, dictationSystem, orderLinkingDataStrategy);
        mClickViewManagerSupplier = Objects.requireNonNull(clickViewManagerSupplier);
        mOrderProvider = Objects.requireNonNull(orderProvider);
        mDictationStateProviderFactory = Objects.requireNonNull(dictationStateProviderFactory);
        mPostFixStripper = Objects.requireNonNull(postFixStripper);

        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    /**
     * Production path wiring order lookup to findOrders over the parameters' service and dictation
     * state to getOrderDictationState.
     */
    PowerScribe360ClickViewDictationSystem(DictationSystemParameters dictationSystemParameters,
                                           TransferManager transferManager, UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade facade,
                                           BiDirectionalRadWhereDictationCache cache, RadWhereReportStatusCreator radWhereReportStatusCreator,
                                           DictationSystemEnum dictationSystem, OrderLinkingDataStrategy orderLinkingDataStrategy,
                                           Supplier<ClickViewManager> clickViewManagerSupplier, PostFixStripper postFixStripper) {
        this(dictationSystemParameters, transferManager, userPromptInterface, facade, cache,
                radWhereReportStatusCreator, dictationSystem, orderLinkingDataStrategy,
                t -> findOrders(dictationSystemParameters.getService(), t), system -> system::getOrderDictationState,
                clickViewManagerSupplier, postFixStripper);
    }

    @Override
    protected AudioPanel buildDictationPanel(UniversalWorkflowItemId t) {
        List<WorklistOrder> orders = mOrderProvider.call(t);
        // Presentability is judged on the whole order list here, unlike the addendum and hook
        // paths, which test orders one at a time.
        if (!getClickViewManager().isPresentable(orders)) {
            return super.buildDictationPanel(t);
        }

        // The base panel is still built so its component can be reused as the reporting text area,
        // and the ClickView slot holds Close as Reported instead of a viewer action.
        return buildClickViewEnabledPanel(Optional.ofNullable(super.buildDictationPanel(t).getComponent()),
                AudioPanelMode.DICTATION, Optional.empty(), createCloseAsReportedAction());
    }

    @Override
    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId t, JComponent lastReportTextPanel,
                                            Action additionalAction) {
        List<WorklistOrder> orders = mOrderProvider.call(t);
        // Only the presentable order found first determines which accession number and
        // organization the Open Report action will show.
        Optional<ClickViewAccNum> presentableAccession = getPresentableAccessionNumberWithoutPostFix(orders);
        if (!presentableAccession.isPresent()) {
            return super.buildAddendumPanel(t, lastReportTextPanel, additionalAction);
        }

        return buildClickViewEnabledPanel(Optional.ofNullable(lastReportTextPanel), AudioPanelMode.ADDENDUM,
                Optional.ofNullable(additionalAction),
                createShowClickViewAction(presentableAccession.get().mStrippedAccessionNumber,
                        presentableAccession.get().mOrganizationCode));
    }

    /**
     * Advance-to-next is included only when the base class returns a non-null action; the
     * hide/show action is always added.
     */
    private AudioPanel buildClickViewEnabledPanel(Optional<JComponent> reportingTextComponent, AudioPanelMode panelMode,
                                                  Optional<Action> additionalAction, Action clickViewAction) {
        return new BiDirectionalIntegrationAudioPanel(panelMode, createHideShowButtonAction(), reportingTextComponent,
                additionalAction, Optional.ofNullable(getAdvanceToNextAction()), Optional.of(clickViewAction));
    }

    private Action createCloseAsReportedAction() {
        return new CloseAsReportedAction(this,
                PowerScribe360ClickViewLocalization.getString("powerscribe360.clickview.close.reported"));
    }

    private Action createShowClickViewAction(String accessionNumber, String organizationCode) {
        return new AbstractAction(PowerScribe360ClickViewLocalization.getString("powerscribe360.clickview.open.report")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Anchors ClickView to whatever fired the event, which must be an AWT Component or
                // the cast throws.
                getClickViewManager().show(accessionNumber, organizationCode, (Component)e.getSource());
            }
        };
    }

    private static List<WorklistOrder> findOrders(WorklistDataService service, UniversalWorkflowItemId id) {
        try {
            // Main accession number first, then linked ones, all fetched in a single service call
            // without report content.
            ImmutableList<String> accessionNumbers =
                    ImmutableList.<String>builder().add(id.getAccessionNumber()).addAll(id.getLinkedAcccessionNumbers())
                            .build();
            return service.getWorklistService().getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
        } catch (ServiceException e) {
            DebugUtilities.printException(e, "Error attempting to retrieving orders");
            return ImmutableList.of();
        }
    }

    @VisibleForTesting
    Optional<ClickViewAccNum> getPresentableAccessionNumberWithoutPostFix(List<WorklistOrder> orders) {
        // Each order is tested on its own as a one-element list; an empty list or no presentable
        // order gives an empty Optional.
        return orders.stream().filter(order -> getClickViewManager().isPresentable(ImmutableList.of(order)))
                .map(this::extractAccessionNumberWithoutPostFix).findAny();
    }

    private ClickViewAccNum extractAccessionNumberWithoutPostFix(WorklistOrder order) {
        // Pairs the accession number with its postfix removed, as computed by the injected
        // stripper, with the order's organization code.
        return new ClickViewAccNum(mPostFixStripper.stripPostFix(order.getAccessionNumber(),
                order.getAccessionNumberPostFix()), order.getOrganizationCode());
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId t, Runnable runnable) {
        List<WorklistOrder> orders = mOrderProvider.call(t);
        // ClickView opens automatically only when no order is already in addendum state; the base
        // hook runs afterwards in every case.
        if (!isDictated(t, orders)) {
            Optional<ClickViewAccNum> presentableAccession = getPresentableAccessionNumberWithoutPostFix(orders);
            presentableAccession.ifPresent(accession -> getClickViewManager()
                    .show(accession.mStrippedAccessionNumber, accession.mOrganizationCode, null));
        }
        super.openDictationHook(t, runnable);
    }

    @VisibleForTesting
    boolean isDictated(UniversalWorkflowItemId t, List<WorklistOrder> orders) {
        // A provider is created per order; one order in ADDENDUM state makes the item count as
        // dictated, while an empty order list counts as not dictated.
        return orders.stream()
                .map(order -> mDictationStateProviderFactory.createProvider(this).call(t, order))
                .anyMatch(OrderDictationState.ADDENDUM::equals);
    }

    private OrderDictationState getOrderDictationState(UniversalWorkflowItemId t, WorklistOrder order) {
        // Delegates to the shared third-party algorithm using this item's lock controller and this
        // system's state algorithm.
        return DictationSystemUtilities.determineThirdPartyOrderDictationState(order, t,
                getDictationLockController(t), getOrderDictationStateAlgorithm());
    }

    @Override
    protected void closeHook(OrderEvent e, Runnable runnable) {
        // Orders are looked up again from the loaded item id so the ClickView window tied to that
        // item can be closed before the base close logic runs.
        List<WorklistOrder> orders = mOrderProvider.call(e.getLoadedItemId());

        // Trace output is the comma-joined raw accession numbers, postfixes included, e.g.
        // "A1,A2".
        mLogger.printTrace("Closing orders: " + orders.stream().map(WorklistOrder::getAccessionNumber)
                .collect(Collectors.joining(",")));
        Optional<ClickViewAccNum> presentableAccession = getPresentableAccessionNumberWithoutPostFix(orders);
        presentableAccession.ifPresent(accession -> getClickViewManager().close(accession.mStrippedAccessionNumber));
        super.closeHook(e, runnable);
    }

    @Override
    protected String getClosingReportInProgressMessage() {
        // Uses findOrders directly on the current order rather than the injectable provider, so
        // tests that replace the provider do not affect this message.
        List<WorklistOrder> orders = findOrders(getWorklistDataService(), getCurrentOrder());

        if (getClickViewManager().isPresentable(orders)) {
            return super.getClosingReportInProgressMessage();
        } else {
            // Non-presentable items get a message naming plain PowerScribe 360 rather than the
            // ClickView variant.
            return String.format("You have a report in-progress in %s.",
                    DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360));
        }
    }

    @Override
    protected String getDictationSystemHideShowButtonLabel() {
        // The hide/show button is labelled with the plain PowerScribe 360 name, not the ClickView
        // variant's label.
        return DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360);
    }

    /**
     * Package-visible and final so collaborators in this package always reach the manager through
     * the same supplier.
     */
    final ClickViewManager getClickViewManager() {
        return mClickViewManagerSupplier.get();
    }

    private static BiDirectionalRadWhereBasedDictationSystem createClickViewDictationSystem(
            DictationSystemParameters dictationSystemParameters, TransferManager transferManager,
            UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade facade,
            BiDirectionalRadWhereDictationCache cache, RadWhereReportStatusCreator radWhereReportStatusCreator,
            DictationSystemEnum dictationSystem, OrderLinkingDataStrategy orderLinkingDataStrategy,
            PostFixStripper postFixStripper) throws DictationSystemInitializationException {
        // The supplier is called once here only to check availability; the instance receives the
        // supplier itself and asks it again on each use.
        ClickViewManager clickViewManager = dictationSystemParameters.getClickViewManagerSupplier().get();
        if (!clickViewManager.getStatus().equals(AvailabilityStatus.AVAILABLE)) {
            throw createDictationSystemInitializationException(clickViewManager.getStatus());
        }
        // The user prompt interface is taken from the parameters, not from the argument passed to
        // this method.
        return new PowerScribe360ClickViewDictationSystem(dictationSystemParameters, transferManager,
                dictationSystemParameters.getUserPromptInterface(), facade, cache, radWhereReportStatusCreator,
                dictationSystem, orderLinkingDataStrategy, dictationSystemParameters.getClickViewManagerSupplier(),
                postFixStripper);
    }

    private static DictationSystemInitializationException
            createDictationSystemInitializationException(AvailabilityStatus status) {
        // The user-facing text combines the variant's label with the status's GUI text, and the
        // exception's detail message appends the enum name for logs.
        String messageForUser = String.format("Dictation system %s cannot be initialized. %s.",
                DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360_CLICKVIEW), status.getGuiText());
        return new DictationSystemInitializationException(messageForUser + " Status: " + status.name(), messageForUser);
    }

    /**
     * Immutable pair of stripped accession number and organization code that ClickView needs to
     * locate a report, with value equality.
     */
    public static class ClickViewAccNum {
        public final String mStrippedAccessionNumber;
        public final String mOrganizationCode;

        public ClickViewAccNum(String strippedAccessionNumber, String organizationCode) {
            mStrippedAccessionNumber = strippedAccessionNumber;
            // A null organization becomes an empty string, so ("A1", null) equals ("A1", "") and
            // equals never compares against a null organization.
            mOrganizationCode = organizationCode == null ? "" : organizationCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ClickViewAccNum)) {
                return false;
            }
            ClickViewAccNum clickViewAccNum = (ClickViewAccNum)obj;

            boolean strippedAccessionNumberEquals =
                    mStrippedAccessionNumber.equals(clickViewAccNum.mStrippedAccessionNumber);
            boolean organizationCodeEquals = mOrganizationCode.equals(clickViewAccNum.mOrganizationCode);

            return strippedAccessionNumberEquals && organizationCodeEquals;
        }

        @Override
        public int hashCode() {
            // Consistent with equals because the organization code has already been normalized in
            // the constructor.
            return Objects.hash(mStrippedAccessionNumber, mOrganizationCode);
        }
    }
}
