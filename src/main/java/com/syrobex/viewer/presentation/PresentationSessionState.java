/*
 * Per-session state for the presentation feature: it owns one uploader, decides whether saving and
 * auto-saving are permitted, and tracks the presentations found for each series. Permission
 * combines a control-file setting for IMS users, the save privilege and user preferences. The two
 * per-series maps change together: addIdentities records presentations along with the controller's
 * workflow item, and removeIdentities drops a series only when its last workflow item leaves. The
 * map methods synchronize on this object.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import MelvaVo.ActionGroup;

import Viewer.Feature.FeatureSessionState;
import Viewer.Preferences.PresentationPreferences;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class PresentationSessionState extends FeatureSessionState {

    private static final String clinicalTrialsGroup = "ClinicalTrials";
    private static final String clinicalTrialRolesKey = "clinicalTrialRoles";
    private static final String valueSeparator = ",";
    static final String autoSaveKey = "allowSyrobexUsersToAutoSavePresentationStates";

    private final PreferenceNodeInterface preferenceNode;
    private final PresentationUploader uploader = new PresentationUploaderImpl();

    /**
     * Through addIdentities and removeIdentities, a series key is added to and removed from both
     * maps together.
     */
    private final Map<String, Set<StudyPresentation>> identitiesBySeries = new HashMap<>();
    /**
     * Workflow items currently using each series; when a series' set becomes empty, both of its
     * map entries are removed.
     */
    private final Map<String, Set<UniversalWorkflowItemId>> workflowItemsBySeries = new HashMap<>();

    public PresentationSessionState(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor(PresentationFeature.savePresentationAction, ActionGroup.FILE);
        // Root user preference node, read and written by the auto-save preference calls.
        preferenceNode = session.getUserPreferences().getNode("");
    }

    @Override
    public void close() {
        // Only the uploader is cleared; the per-series maps are left as they are.
        uploader.clear();
    }

    public PresentationUploader getUploader() {
        return uploader;
    }

    public boolean hasSavePrivilege() {
        return hasSavePrivilege(getSession());
    }

    public static boolean hasSavePrivilege(ViewerSession session) {
        return session.hasPrivilege(PrivilegeSet.SAVE_PRESENTATION_STATE);
    }

    public boolean isAutoSaveAllowed() {
        return PresentationPreferences.isAutoSaveAllowed(preferenceNode);
    }

    public void setAutoSaveAllowed(boolean enabled) {
        PresentationPreferences.setAutoSaveAllowed(preferenceNode, enabled);
    }

    public boolean canAutoSave() {
        return canAutoSave(getSession());
    }

    public static boolean canAutoSave(ViewerSession session) {
        // This check always permits users who are not IMS users.
        if (!session.isImsUser()) {
            return true;
        }

        final ControlFile controlFile = session.getControlFile();
        // IMS users need a control file that has the MelvaVo entry for autoSaveKey.
        if (controlFile == null || !hasAutoSaveSetting(controlFile)) {
            return false;
        }

        try {
            // A ControlFileException from either call is logged, and auto-save is then not
            // allowed.
            controlFile.requireBoolean("MelvaVo", autoSaveKey);
            return controlFile.getBoolean("MelvaVo", autoSaveKey);
        } catch (ControlFileException e){
            PresentationFeature.log.printWarning("Not allowing automatic save of presentation states: " + e.toString());
            return false;
        }
    }

    private static boolean hasAutoSaveSetting(ControlFile controlFile) {
        return null != controlFile.GetValue("MelvaVo", autoSaveKey);
    }

    public boolean isAutoSaveEnabled() {
        // All three must hold: auto-save permitted, save privilege held, and the preference
        // enabled.
        return canAutoSave() && hasSavePrivilege() && PresentationPreferences.isAutoSaveEnabled(preferenceNode);
    }

    /**
     * Same as isAutoSaveEnabled but ignores the user preference.
     */
    boolean isSaveEnabled() {
        return canAutoSave() && hasSavePrivilege();
    }

    public boolean isAutoSaveEnabledForUser() {
        // Additionally requires the per-user auto-save preference.
        return isAutoSaveEnabled() && PresentationPreferences.isAutoSaveEnabledForUser(preferenceNode);
    }

    public boolean isClinicalTrialUser() {
        final List roles = getClinicalTrialRoles(getSession().getControlFile());
        final List groups = getSession().getXmlUser().getGroups().getGroupList();
        // True when any configured clinical-trial role equals any of the user's groups after both
        // lists are mapped through RoleTransformer; with no roles configured it is false.
        return containsAnyIdentity(roles, groups);
    }

    /**
     * Merges new presentations into the series' set, where duplicates collapse by StudyPresentation
     * equality. A fresh set is built and put back rather than changed in place. The controller's
     * workflow item is recorded as a user of the series.
     */
    public synchronized void addIdentities(String seriesInstanceUid, List<StudyPresentation> newIdentities, PresentationViewingFrameController controller) {
        final Set<StudyPresentation> identities = new HashSet<>(getIdentities(seriesInstanceUid));
        identities.addAll(newIdentities);
        // The workflow item is recorded even when newIdentities is empty.
        final UniversalWorkflowItemId workflowItemId = controller.getWorkflowItemId();

        if (workflowItemsBySeries.containsKey(seriesInstanceUid)) {
            // A workflow item already present is absorbed by the set, so repeated calls by the
            // same controller count once.
            workflowItemsBySeries.get(seriesInstanceUid).add(workflowItemId);
        } else {
            final Set<UniversalWorkflowItemId> workflowItemIds = new HashSet<>(Arrays.asList(workflowItemId));
            workflowItemsBySeries.put(seriesInstanceUid, workflowItemIds);
        }

        identitiesBySeries.put(seriesInstanceUid, identities);
    }

    public synchronized List<StudyPresentation> getIdentities(String seriesInstanceUid) {
        final Collection<StudyPresentation> identities = identitiesBySeries.get(seriesInstanceUid);
        // An unknown series yields an empty list; otherwise the presentations are sorted with
        // StudyPresentation.dateComparator.
        return identities == null ? new ArrayList<>() : CollectionUtilities.sort(identities, StudyPresentation.dateComparator());
    }

    public synchronized void removeIdentities(PresentationViewingFrameController controller) {
        // Iterates over a copy of the keys because entries are removed inside the loop.
        for (String seriesInstanceUid : new LinkedHashSet<>(workflowItemsBySeries.keySet())) {
            workflowItemsBySeries.get(seriesInstanceUid).remove(controller.getWorkflowItemId());
            // E.g. series A used by items X and Y: removing X leaves {Y} and keeps A; later
            // removing Y empties the set and drops A from both maps.
            if (workflowItemsBySeries.get(seriesInstanceUid).isEmpty()) {
                identitiesBySeries.remove(seriesInstanceUid);
                workflowItemsBySeries.remove(seriesInstanceUid);
            }
        }
    }

    public synchronized List<StudyPresentation> getAllIdentities() {
        // Unlike getIdentities, no sort is applied here, and series order follows the HashMap.
        return CollectionUtilities.flatten(identitiesBySeries.values());
    }

    static boolean containsAnyIdentity(List roles, List groups) {
        final RoleTransformer transformer = new RoleTransformer();
        return CollectionUtils.containsAny(CollectionUtilities.collect(roles, transformer), CollectionUtilities.collect(groups, transformer));
    }

    private static List getClinicalTrialRoles(ControlFile controlFile) {
        if (controlFile == null) {
            // A missing control file or key gives an empty list, so isClinicalTrialUser returns
            // false.
            return Collections.EMPTY_LIST;
        }

        // Roles are read as one comma-separated value.
        final List roles = controlFile.GetValueArray(clinicalTrialsGroup, clinicalTrialRolesKey, valueSeparator);
        if (roles == null) {
            return Collections.EMPTY_LIST;
        } else {
            return roles;
        }

    }

}
