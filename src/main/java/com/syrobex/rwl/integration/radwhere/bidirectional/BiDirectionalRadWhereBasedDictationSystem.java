package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.audio.ui.BiDirectionalIntegrationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A dictation system whose reports are written in a RadWhere-based reporting program linked both
 * ways: opening an order's dictation opens its report in the program, closing the order closes
 * the report, and the program's report statuses are kept to tell dictated orders apart.
 */
public abstract class BiDirectionalRadWhereBasedDictationSystem {
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(BiDirectionalRadWhereBasedDictationSystem.class);

    private final DictationSystemParameters mParameters;
    private final TransferManager mTransferManager;
    private final UserPromptInterface mUserPromptInterface;
    private final BiDirectionalRadWhereFacade mFacade;
    private final BiDirectionalRadWhereDictationCache mCache;
    private final DictationSystemEnum mDictationSystem;
    private final OrderLinkingDataStrategy mOrderLinkingDataStrategy;
    private final Map<UniversalWorkflowItemId, DictationLockController> mLockControllers = new ConcurrentHashMap<>();

    private volatile UniversalWorkflowItemId mCurrentOrder;

    protected BiDirectionalRadWhereBasedDictationSystem(DictationSystemParameters dictationSystemParameters,
            TransferManager transferManager, UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade facade,
            BiDirectionalRadWhereDictationCache cache, RadWhereReportStatusCreator radWhereReportStatusCreator,
            DictationSystemEnum dictationSystem, OrderLinkingDataStrategy orderLinkingDataStrategy) {
        mParameters = Objects.requireNonNull(dictationSystemParameters);
        mTransferManager = Objects.requireNonNull(transferManager);
        mUserPromptInterface = Objects.requireNonNull(userPromptInterface);
        mFacade = Objects.requireNonNull(facade);
        mCache = Objects.requireNonNull(cache);
        mDictationSystem = Objects.requireNonNull(dictationSystem);
        mOrderLinkingDataStrategy = Objects.requireNonNull(orderLinkingDataStrategy);
        Objects.requireNonNull(radWhereReportStatusCreator);
        mFacade.setReportStatusListener((accessionNumber, statusText) -> {
            mLogger.printTrace("Report status of " + accessionNumber + ": " + statusText);
            cache.putReportStatus(accessionNumber, radWhereReportStatusCreator.create(statusText));
        });
    }

    /**
     * Opens the dictation of an item: the item becomes current, this session takes its dictation
     * lock, and its report opens in the reporting program. The runnable runs once it is open.
     */
    public void openDictation(UniversalWorkflowItemId t, Runnable onOpened) {
        mCurrentOrder = t;
        getDictationLockController(t).lock();
        openDictationHook(t, onOpened);
    }

    /**
     * Closes an item: its report closes in the reporting program, the dictation lock is given
     * back, and the runnable runs. A report still being written keeps the item open.
     */
    public void closeOrder(OrderEvent e, Runnable onClosed) {
        UniversalWorkflowItemId id = e.getLoadedItemId();
        closeHook(e, () -> {
            DictationLockController lockController = mLockControllers.remove(id);
            if (lockController != null) {
                lockController.unlock();
            }
            if (id.equals(mCurrentOrder)) {
                mCurrentOrder = null;
            }
            onClosed.run();
        });
    }

    /**
     * Closes the current item as reported: all its orders, linked ones too, count as reported
     * from now on, the item closes, and the finished dictation goes to the worklist server.
     */
    public void closeAsReported() {
        UniversalWorkflowItemId current = mCurrentOrder;
        if (current == null) {
            mLogger.printWarning("Close as reported without a current order");
            return;
        }
        mLogger.printTrace("Closing as reported: " + current);
        mCache.markClosedAsReported(OrderLinkingDataStrategy.PRIMARY_AND_LINKED.getAccessionNumbers(current));
        closeOrder(new OrderEvent(current), () -> mTransferManager.transferCompletedDictation(current));
    }

    /** @return the panel shown while the item is dictated */
    public AudioPanel getDictationPanel(UniversalWorkflowItemId t) {
        return buildDictationPanel(t);
    }

    /** @return the panel shown while an addendum to the item's report is dictated */
    public AudioPanel getAddendumPanel(UniversalWorkflowItemId t, JComponent lastReportTextPanel,
            Action additionalAction) {
        return buildAddendumPanel(t, lastReportTextPanel, additionalAction);
    }

    protected AudioPanel buildDictationPanel(UniversalWorkflowItemId t) {
        JLabel status = new JLabel(String.format("Accession %s is reported in %s.", t.getAccessionNumber(),
                DictationSystemLabels.getLabel(mDictationSystem)));
        return new BiDirectionalIntegrationAudioPanel(AudioPanelMode.DICTATION, createHideShowButtonAction(),
                Optional.of(status), Optional.empty(), Optional.ofNullable(getAdvanceToNextAction()), Optional.empty());
    }

    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId t, JComponent lastReportTextPanel,
            Action additionalAction) {
        return new BiDirectionalIntegrationAudioPanel(AudioPanelMode.ADDENDUM, createHideShowButtonAction(),
                Optional.ofNullable(lastReportTextPanel), Optional.ofNullable(additionalAction),
                Optional.ofNullable(getAdvanceToNextAction()), Optional.empty());
    }

    /** @return the action that shows the reporting program's window, or hides it when shown */
    protected Action createHideShowButtonAction() {
        return new AbstractAction(getDictationSystemHideShowButtonLabel()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                mFacade.setApplicationVisible(!mFacade.isApplicationVisible());
            }
        };
    }

    protected String getDictationSystemHideShowButtonLabel() {
        return DictationSystemLabels.getLabel(mDictationSystem);
    }

    /** @return the worklist's action that opens the next order, or null */
    protected Action getAdvanceToNextAction() {
        return mParameters.getAdvanceToNextAction();
    }

    protected void openDictationHook(UniversalWorkflowItemId t, Runnable runnable) {
        mFacade.openReport(t.getPatientId(), mOrderLinkingDataStrategy.getAccessionNumbers(t));
        runnable.run();
    }

    protected void closeHook(OrderEvent e, Runnable runnable) {
        List<String> accessionNumbers = mOrderLinkingDataStrategy.getAccessionNumbers(e.getLoadedItemId());
        if (accessionNumbers.stream().anyMatch(mCache::isInProgress)) {
            mUserPromptInterface.showErrorDialog(DictationSystemLabels.getLabel(mDictationSystem),
                    getClosingReportInProgressMessage());
            return;
        }
        mFacade.closeReport(accessionNumbers);
        runnable.run();
    }

    protected String getClosingReportInProgressMessage() {
        return String.format("You have a report in-progress in %s.", DictationSystemLabels.getLabel(mDictationSystem));
    }

    /** @return the dictation lock of the item, made on first use */
    protected DictationLockController getDictationLockController(UniversalWorkflowItemId t) {
        return mLockControllers.computeIfAbsent(t, DictationLockController::new);
    }

    /**
     * An order whose report is finished, or closed as reported, takes an addendum; one whose
     * report is being written while this session does not hold the lock is in progress elsewhere;
     * any other is dictated.
     */
    protected OrderDictationStateAlgorithm getOrderDictationStateAlgorithm() {
        return (order, dictationLocked) -> {
            String accessionNumber = order.getAccessionNumber();
            if (mCache.isReported(accessionNumber)) {
                return OrderDictationState.ADDENDUM;
            }
            if (mCache.isInProgress(accessionNumber) && !dictationLocked) {
                return OrderDictationState.IN_PROGRESS;
            }
            return OrderDictationState.DICTATION;
        };
    }

    protected WorklistDataService getWorklistDataService() {
        return mParameters.getService();
    }

    /** @return the item whose dictation is open, or null */
    protected UniversalWorkflowItemId getCurrentOrder() {
        return mCurrentOrder;
    }
}
