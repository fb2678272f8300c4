/*
 * Holds the settings for launching the fusion tool through its batch file, and runs the
 * secondary-capture uploader for it. The constructor resolves the batch path, reads the
 * square-filter and profile-directory keys from the control file, and checks admin group
 * membership. It starts the uploader only when the session is interactive and has the send-to-PACS
 * privilege, and close stops the uploader again. launch hands each invocation's folder and export
 * path to the uploader under that same condition.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.user.SystemRole;
import com.syrobex.viewer.integration.SecondaryCaptureUploader;
import com.syrobex.viewer.integration.IntegrationRequest;

import java.io.File;
import java.util.Optional;

class ConvergentFusionConfig extends ThirdPartyConfig {

    private static final String BATCH_FILE = "fusion.bat";

    private static final String FILTER_SQUARE_KEY = "FilterOutSquareImages";

    private static final String PROFILE_DIRECTORY_KEY = "ProfileDirectory";

    private final String destination;
    private final String batchPath;
    private final boolean sendToPacsAllowed;
    private final boolean filterSquareImages;
    private final SecondaryCaptureUploader secondaryCapture;
    private final LauncherAvailability availability;
    private final String profileDirectory;
    private final boolean adminUser;

    ConvergentFusionConfig(
            String launcherName,
            ViewerSession session,
            LauncherAvailability availability,
            String runWhen,
            String destination,
            String configPrefix) {
        super(launcherName, session, runWhen);
        this.destination = destination;
        File binDir = ConvergentFusionFeature.getBinDirectory();
        File batch = new File(binDir, BATCH_FILE);
        batchPath = batch.getAbsolutePath();
        this.availability = availability;
        // Built from the user's and the default fusion paths. It is started below only if sending
        // is allowed, yet close stops it in both cases.
        secondaryCapture = new SecondaryCaptureUploader(FusionPaths.getUserPath(session.getXmlUser()), FusionPaths.getDefaultPath());

        // Secondary capture is only permitted if the application is connected
        // to IntelePACS and the user may send to PACS.
        sendToPacsAllowed = session.isInteractive() && session.hasPrivilege(PrivilegeSet.SEND_TO_PACS);

        // Keys are read from the MelvaVo3rdParty section as configPrefix plus "-" plus the
        // key. For example, prefix "Fusion" reads "Fusion-FilterOutSquareImages". The defaults are
        // false and "".
        filterSquareImages = session.getControlFile().GetBooleanValue("InteleViewer3rdParty", configPrefix + "-" + FILTER_SQUARE_KEY, false);

        // Read like the filter key above, with the same prefix-dash-key form and an empty-string
        // default.
        profileDirectory = session.getControlFile().GetStringValue("InteleViewer3rdParty", configPrefix + "-" + PROFILE_DIRECTORY_KEY, "");
        // Compares ignoring case, so a group name differing from the admin role name only in
        // letter case still counts as admin.
        adminUser = session.getXmlUser().getGroups().getGroupList().stream().anyMatch(group -> group.equalsIgnoreCase(SystemRole.ADMIN.roleName()));
        if (sendToPacsAllowed) {
            secondaryCapture.start();
        } else {
            FusionLog.log("Secondary capture disabled: not connected to IntelePACS, "
                    + "or user does not have the 'Send to PACS' privilege");
        }
    }

    /**
     * Checks availability at call time and returns null instead of the path whenever that check
     * fails.
     */
    @Override
    public String getBatchPath() {
        // It's possible that this can become unavailable after construction.
        if (!isAvailable()) return null;
        return batchPath;
    }

    @Override
    public boolean isAvailable() {
        // Delegates to the shared availability object, so the answer can change over this config's
        // lifetime.
        return availability.isAvailable();
    }

    /**
     * Stops any trackers that are running.
     */
    @Override
    public void close() {
        secondaryCapture.stop();
    }

    void launch(ConvergentFusionInvocation invocation) {
        // A request is built only when the uploader was started. It carries the invocation's
        // folder name, export path and finished observable, so the uploader learns when onExit
        // marks the run finished.
        if (canSendToPacs()) {
            IntegrationRequest request = new IntegrationRequest(
                    invocation.getFolderName(),
                    invocation.getExportPath(),
                    "PET/CT Fusion viewer",
                    getSession(),
                    Optional.empty(),
                    Optional.of(invocation.getFinishedObservable()),
                    FusionPaths.getDefaultPath());
            secondaryCapture.launch(request);
        }
    }

    boolean canSendToPacs() {
        // Fixed at construction, so a later change of privilege or session state is not seen.
        return sendToPacsAllowed;
    }

    boolean filterSquares() {
        return filterSquareImages;
    }

    String getDestination() {
        return destination;
    }

    boolean isAdmin() {
        return adminUser;
    }

    String getProfileDirectory() {
        return profileDirectory;
    }
}
