/*
 * Stand-in for the factory class of the separately supplied worklist component, which the viewer
 * finds by name and calls by method name (com.syrobex.worklist.integration.WorklistApiInvoker).
 * Not the real component: a small working replacement with just the methods the viewer calls. Its
 * orders are the studies the image-archive server holds (StandInWorklistServices); its tab lists
 * them and opens them in the viewer (StandInWorklistTab).
 */
package com.syrobex.rwl.integration;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

/**
 * The entry points of the worklist component.
 */
public final class RadiologistWorklistFactory {

    private static final List<StandInWorklistTab> worklists = new CopyOnWriteArrayList<>();

    private RadiologistWorklistFactory() {
    }

    /** Has the viewer create the worklist's preference metadata under the service path. */
    public static void initializePreferencesMetadata(String servicePath, PreferenceMetadataProvider provider) {
        provider.createGeneralPreferenceMetadata(servicePath);
        provider.createLocalPreferenceMetadata(servicePath);
    }

    /**
     * Connects the worklist services of a session: the user's orders from the server the session
     * logged in to.
     */
    public static WorklistDataServiceContainer createWorklistDataService(WorklistDataServiceUser user,
            String pacsIdentifier, SessionInfoProvider sessionInfo, boolean candidatePatientQueries, Object notifier,
            boolean canManageWorklists, WorklistAuditSender auditSender) {
        DebugUtilities.printTrace("Worklist: data service for " + user.getUsername() + " on " + pacsIdentifier
                + " at " + sessionInfo.getBaseUrl());
        return new StandInWorklistServices(user, sessionInfo, auditSender);
    }

    /**
     * Adds the worklist tab of a session to the search window's tabbed pane.
     */
    public static WorklistFeatureAdapter createInteleWorklist(Object frame, JTabbedPane pane,
            WorklistDataServiceContainer container, Object preferenceNode, ViewerSystem viewerSystem,
            WorklistErrorList errorList, SessionInfoProvider sessionInfo, Object relevantPriorManagerProvider,
            Object imageAvailabilityStatusManagerProvider, List<?> privileges, Object log, Object preferences,
            java.io.File cacheDirectory, Supplier<ClickViewManager> clickViewManagerSupplier,
            Object deIdentificationManager, Object applicationServices) {
        StandInWorklistTab tab = new StandInWorklistTab(pane, (StandInWorklistServices) container, viewerSystem,
                errorList, privileges, clickViewManagerSupplier);
        worklists.add(tab);
        return tab;
    }

    /** The worklist tabs made so far, for a test that drives them as a user would. */
    public static List<StandInWorklistTab> getWorklists() {
        return worklists;
    }
}
