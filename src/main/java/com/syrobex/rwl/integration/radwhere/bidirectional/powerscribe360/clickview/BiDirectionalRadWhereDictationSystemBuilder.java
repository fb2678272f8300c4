/*
 * Turns the session's parameters into a two-way RadWhere-based dictation system. The builder keeps
 * three things from construction: the dictation system kind, the status creator and a
 * SystemCreator. On each build it takes the transfer manager, user prompt, order-linking strategy,
 * post-fix stripper and facade from the parameters, makes a new cache, and hands all of them to
 * the SystemCreator. The SystemCreator does the actual construction.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereDictationCache;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.StandInRadWhereFacade;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;

import java.util.Objects;

/**
 * Builds a two-way RadWhere-based dictation system from the session's parameters, with a fresh
 * report cache and the report statuses of its reporting program.
 */
public class BiDirectionalRadWhereDictationSystemBuilder
        implements DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> {

    /**
     * Passed unchanged to every system this builder creates.
     */
    private final DictationSystemEnum mDictationSystem;
    /**
     * Turns a status text into a RadWhereReportStatus, such as
     * Powerscribe360ReportStatus.REPORT_STATUS_CREATOR.
     */
    private final RadWhereReportStatusCreator mReportStatusCreator;
    private final SystemCreator mSystemCreator;

    public BiDirectionalRadWhereDictationSystemBuilder(DictationSystemEnum dictationSystem,
            RadWhereReportStatusCreator reportStatusCreator, SystemCreator systemCreator) {
        // A null argument throws NullPointerException here, at construction, rather than later
        // when build runs.
        mDictationSystem = Objects.requireNonNull(dictationSystem);
        mReportStatusCreator = Objects.requireNonNull(reportStatusCreator);
        mSystemCreator = Objects.requireNonNull(systemCreator);
    }

    /**
     * Without a link to the reporting program in the parameters, the stand-in link is used.
     */
    @Override
    public BiDirectionalRadWhereBasedDictationSystem build(DictationSystemParameters parameters)
            throws DictationSystemInitializationException {
        // orElseGet calls the constructor only when the Optional is empty, so no extra facade is
        // created when the parameters already supply one.
        BiDirectionalRadWhereFacade facade = parameters.getRadWhereFacade().orElseGet(StandInRadWhereFacade::new);
        // Each build passes a new BiDirectionalRadWhereDictationCache, so two systems built by the
        // same builder never share report statuses or closed-as-reported orders. A
        // DictationSystemInitializationException thrown by the creator reaches the caller
        // unchanged.
        return mSystemCreator.create(parameters, parameters.getTransferManager(), parameters.getUserPromptInterface(),
                facade, new BiDirectionalRadWhereDictationCache(), mReportStatusCreator, mDictationSystem,
                parameters.getOrderLinkingDataStrategy(), parameters.getPostFixStripper());
    }

    /**
     * Makes the system once its parts are ready.
     */
    @FunctionalInterface
    public interface SystemCreator {
        /**
         * Gets the whole parameters object as well as the parts already taken from it. The facade
         * argument is never null when the call comes from build.
         */
        BiDirectionalRadWhereBasedDictationSystem create(DictationSystemParameters parameters,
                TransferManager transferManager, UserPromptInterface userPromptInterface,
                BiDirectionalRadWhereFacade facade, BiDirectionalRadWhereDictationCache cache,
                RadWhereReportStatusCreator reportStatusCreator, DictationSystemEnum dictationSystem,
                OrderLinkingDataStrategy orderLinkingDataStrategy, PostFixStripper postFixStripper)
                throws DictationSystemInitializationException;
    }
}
