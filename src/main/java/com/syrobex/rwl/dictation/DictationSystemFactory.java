package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview.PowerScribe360ClickViewDictationSystem;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.worklist.integration.ClickViewManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;

/**
 * What the dictation systems are made from: the parameters of the session, the failure of a system
 * that cannot start, and the builder registered for each dictation system.
 */
public final class DictationSystemFactory {

    private static final Map<DictationSystemEnum, DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem>> BUILDERS =
            new EnumMap<>(DictationSystemEnum.class);

    static {
        BUILDERS.put(DictationSystemEnum.POWERSCRIBE360_CLICKVIEW,
                PowerScribe360ClickViewDictationSystem.POWERSCRIBE_360_CLICKVIEW_BUILDER);
    }

    private DictationSystemFactory() {
    }

    /**
     * Builds the dictation system the worklist is set to use, with the builder registered for it.
     *
     * @throws DictationSystemInitializationException when no builder is registered for the system
     *         or the system cannot work with these parameters
     */
    public static BiDirectionalRadWhereBasedDictationSystem createDictationSystem(DictationSystemEnum dictationSystem,
            DictationSystemParameters parameters) throws DictationSystemInitializationException {
        DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> builder = BUILDERS.get(dictationSystem);
        if (builder == null) {
            String message = "Dictation system " + DictationSystemLabels.getLabel(dictationSystem) + " is not available.";
            throw new DictationSystemInitializationException(message + " No builder for " + dictationSystem, message);
        }
        return builder.build(parameters);
    }

    /**
     * A dictation system could not be made. The detail message is for the log; the message for
     * the user is shown to the user.
     */
    public static class DictationSystemInitializationException extends Exception {
        private static final long serialVersionUID = 1L;

        private final String messageForUser;

        public DictationSystemInitializationException(String message, String messageForUser) {
            super(message);
            this.messageForUser = messageForUser;
        }

        public String getMessageForUser() {
            return messageForUser;
        }
    }

    /**
     * The services and settings of the session that a dictation system works with.
     */
    public static class DictationSystemParameters {
        private final WorklistDataService service;
        private final UserPromptInterface userPromptInterface;
        private final Supplier<ClickViewManager> clickViewManagerSupplier;
        private final TransferManager transferManager;
        private final OrderLinkingDataStrategy orderLinkingDataStrategy;
        private final PostFixStripper postFixStripper;
        private final Action advanceToNextAction;
        private final BiDirectionalRadWhereFacade radWhereFacade;

        /**
         * @param advanceToNextAction the worklist's action that opens the next order, or null
         * @param radWhereFacade the link to the reporting program, or null for the default one
         */
        public DictationSystemParameters(WorklistDataService service, UserPromptInterface userPromptInterface,
                Supplier<ClickViewManager> clickViewManagerSupplier, TransferManager transferManager,
                OrderLinkingDataStrategy orderLinkingDataStrategy, PostFixStripper postFixStripper,
                Action advanceToNextAction, BiDirectionalRadWhereFacade radWhereFacade) {
            this.service = Objects.requireNonNull(service);
            this.userPromptInterface = Objects.requireNonNull(userPromptInterface);
            this.clickViewManagerSupplier = Objects.requireNonNull(clickViewManagerSupplier);
            this.transferManager = Objects.requireNonNull(transferManager);
            this.orderLinkingDataStrategy = Objects.requireNonNull(orderLinkingDataStrategy);
            this.postFixStripper = Objects.requireNonNull(postFixStripper);
            this.advanceToNextAction = advanceToNextAction;
            this.radWhereFacade = radWhereFacade;
        }

        public WorklistDataService getService() {
            return service;
        }

        public UserPromptInterface getUserPromptInterface() {
            return userPromptInterface;
        }

        public Supplier<ClickViewManager> getClickViewManagerSupplier() {
            return clickViewManagerSupplier;
        }

        public TransferManager getTransferManager() {
            return transferManager;
        }

        public OrderLinkingDataStrategy getOrderLinkingDataStrategy() {
            return orderLinkingDataStrategy;
        }

        public PostFixStripper getPostFixStripper() {
            return postFixStripper;
        }

        /**
         * @return the action that opens the next order, or null when the worklist gives none
         */
        public Action getAdvanceToNextAction() {
            return advanceToNextAction;
        }

        public Optional<BiDirectionalRadWhereFacade> getRadWhereFacade() {
            return Optional.ofNullable(radWhereFacade);
        }
    }
}
