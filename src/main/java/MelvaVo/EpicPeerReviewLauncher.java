/*
 * Per-session state for a peer-review file-drop integration: requests arrive as files in a watched
 * directory, and study-close notices are written back to that same directory. The directory and
 * filename prefix come from user preferences, falling back to control-file values. A change to
 * either one re-registers the directory's watcher with the study manager. Each frame reset in the
 * session becomes a close file for its patient and accession, provided they form a valid study id
 * for the session's PACS, and close removes both the watch and the reset listener.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;

import Viewer.Event.FrameResetEvent;
import Viewer.Launch3rdParty.Launch3rdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.integration.epic.EpicDropFile;
import com.syrobex.lib.desktoputilities.integration.epic.EpicPeerReviewStudyManager;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyEvent.AppOwnerType;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyId;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyManager;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyManagerActorSingleton;
import com.syrobex.lib.desktoputilities.util.DefaultXmlFileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDropWatcher.FileProcessor;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.io.File;
import java.text.MessageFormat;

/** Launcher class for Epic Peer Review integration. */
public class EpicPeerReviewLauncher extends Launch3rdPartySessionState {
    private static final String epicTag = "epic";
    private static final String epicDisplayName = "Epic";

    // Config keys
    private static final String fileDropDirectoryKey = "FileDropDirectory";
    private static final String filenamePrefixKey = "FilenamePrefix";

    /**
     * Keys exposed for this feature's preferences; the directory and prefix entries are the ones
     * read and written here.
     */
    public static final String[] preferenceKeys = {
        "Version",
        fileDropDirectoryKey,
        filenamePrefixKey
    };

    private final PreferenceNodeManager preferences;
    /**
     * Not final because a directory change replaces it with a listener bound to the new directory.
     */
    private EventListener<FrameResetEvent> closeListener;
    private final EpicPeerReviewStudyManager studyManager;

    public EpicPeerReviewLauncher(final ViewerSession session, final EpicPeerReviewFeature pluginConfig) {
        super(session, pluginConfig.getName());
        // Preferences live under the user node named by the feature id, and initPreferences runs
        // before the getters below read from them.
        preferences = getSession().getUserPreferences().getNode(pluginConfig.getFeatureId());
        initPreferences(preferences);

        final File fileDropDirectory = getFileDropDirectory();
        studyManager = EpicStudyManagerActorSingleton.createDefaultEpicPeerReviewStudyManager();
        // A failure to create the directory is only logged; construction continues and the watcher
        // is still registered.
        createFileDropDirectory(fileDropDirectory);
        registerWatcher(fileDropDirectory, getFilenamePrefix());

        closeListener = createCloseListener(session.getPacsIdentifier(), fileDropDirectory, studyManager);
        session.addListener(FrameResetEvent.class, closeListener);
    }

    @Override
    public void close() {
        studyManager.removeWatchedDirectory(getFileDropDirectory());
        getSession().removeListener(FrameResetEvent.class, closeListener);
    }

    PreferenceNodeInterface getPreferences() {
        return preferences;
    }

    File getFileDropDirectory() {
        // Read fresh on each call, so an unset preference falls back to the control-file default.
        return new File(preferences.get(fileDropDirectoryKey, readDefaultFileDropDirectory()));
    }

    boolean setFileDropDirectory(String path) {
        // A blank path restores the control-file default instead of being stored blank.
        if (StringCheck.isStringBlank(path)) {
            path = readDefaultFileDropDirectory();
        }

        File newDirectory = new File(path);
        File oldFileDropDirectory = getFileDropDirectory();

        // An unchanged directory needs no re-registration and counts as success.
        if (oldFileDropDirectory.equals(newDirectory)) {
            return true;
        }

        preferences.put(fileDropDirectoryKey, path, oldFileDropDirectory.getAbsolutePath());

        // The preference is switched, the old directory is unwatched and the close listener is
        // rebuilt before creation is tried. If creation fails, false is returned with the new path
        // stored and no directory watched.
        studyManager.removeWatchedDirectory(oldFileDropDirectory);

        getSession().removeListener(FrameResetEvent.class, closeListener);
        closeListener = createCloseListener(getSession().getPacsIdentifier(), newDirectory, studyManager);
        getSession().addListener(FrameResetEvent.class, closeListener);

        if (!createFileDropDirectory(newDirectory)) {
            return false;
        }

        registerWatcher(newDirectory, getFilenamePrefix());

        return true;
    }

    /** Creates the drop folder where Epic drops its requests and the study-close files are written. */
    private static boolean createFileDropDirectory(File directory) {
        if (FileOperations.createDirectory(directory)) {
            return true;
        }
        DebugUtilities.printError(MessageFormat.format(
                "Failed to create file drop directory {0} for {1}", directory.getPath(), epicDisplayName + " Peer Review"));
        return false;
    }

    String getFilenamePrefix() {
        return preferences.get(filenamePrefixKey, readDefaultFilenamePrefix());
    }

    void setFilenamePrefix(String filenamePrefix) {
        if (StringCheck.isStringBlank(filenamePrefix)) {
            filenamePrefix = readDefaultFilenamePrefix();
        }

        // Stores the new prefix, then re-registers the current directory's watcher so incoming
        // files are matched against it.
        preferences.put(filenamePrefixKey, filenamePrefix, getFilenamePrefix());

        File fileDropDirectory = getFileDropDirectory();
        studyManager.removeWatchedDirectory(fileDropDirectory);
        registerWatcher(fileDropDirectory, filenamePrefix);
    }

    private String readDefaultFileDropDirectory() {
        // Defaults come from one fixed control-file section, under the same keys as the
        // preferences.
        return getSession().getControlFile().GetStringValue("EpicPeerReview",
                                                            fileDropDirectoryKey);
    }

    private String readDefaultFilenamePrefix() {
        return getSession().getControlFile().GetStringValue("EpicPeerReview",
                                                            filenamePrefixKey);
    }

    private void registerWatcher(File directory, String filenamePrefix) {
        ViewerSession session = getSession();

        // Files in the directory that match the prefix are handled by the study manager with the
        // two actions built below: one opens the worklist item for dictation and the other closes
        // it.
        FileProcessor fileProcessor = EpicPeerReviewStudyManager.createFileProcessor(
                studyManager, directory,
                EpicPeerReviewStudyManager.createFilenameMatcher(filenamePrefix),
                session.getPacsIdentifier(),
                createDictateAction(session), createDefaultAction(session));
        studyManager.addWatchedDirectory(directory, fileProcessor);
    }

    private static EventListener<FrameResetEvent> createCloseListener(String pacsId, File fileDrop, EpicPeerReviewStudyManager manager) {
        // The writer and the study action are built once per listener, so every close written for
        // this directory reuses them.
        DefaultXmlFileDropWriter fileDropWriter = new DefaultXmlFileDropWriter(epicDisplayName, epicDisplayName, epicTag);
        StudyAction studyAction = EpicStudyManager.createWriteFileStudyAction(
                fileDrop.getAbsolutePath(), "StudyClose",
                EventType.CLOSE, fileDropWriter);

        return event -> {
            UniversalWorkflowItemId workflowItem = event.getWorkflowItemId();
            AccessionNumber accessionNo = AccessionNumber.transform(workflowItem.getAccessionNumber());
            PatientId patId = PatientId.transform(workflowItem.getPatientId());
            // Resets whose patient and accession do not form a valid study id for this PACS
            // produce nothing.
            if (!EpicStudyId.isValid(pacsId, patId, accessionNo)) {
                return;
            }

            // The close event carries the StudyClose name, is marked as remotely owned, and is
            // handed to the manager with the write-file action built above.
            manager.handleEpicStudyEvent(new EpicDropFile(pacsId, fileDrop, patId, accessionNo,
                        "StudyClose", EventType.CLOSE, AppOwnerType.REMOTE, studyAction));
        };
    }

    private static StudyAction createDictateAction(ViewerSession session) {
        return (pacsId, id) -> {
            // Opens the item with the dictate load type.
            WorklistNavigator.openWorklistItem(session, pacsId, id, WorklistLoadType.DICTATE);
        };
    }

    private static StudyAction createDefaultAction(ViewerSession session) {
        return (pacsId, id) -> {
            WorklistNavigator.closeWorklistItem(session, pacsId, id);
        };
    }
}
