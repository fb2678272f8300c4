/*
 * Launches the 3D Medical viewer for a dataset after first granting a configured restricted user
 * access to that dataset's study on the session's server. The launch adds the accession number and
 * the server's resolved address to the inherited URL parameters, with an empty path. Granting goes
 * through a StudyAccessGranter: by default a static method that posts a grant request to the
 * server's access-restrictions endpoint, while the package-private constructor accepts another.
 * The action is enabled only when the user holds two privileges, a restricted user is configured,
 * and the base class also agrees.
 */
package MelvaVo;

import HttpUtilities.HttpClient;
import HttpUtilities.UriBuilder;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ExternalViewerLauncher;
import Viewer.Launch3rdParty.ExternalViewerSettings;
import Viewer.Launch3rdParty.UrlParameter;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class ThreeDMedicalLauncher extends ExternalViewerLauncher {
    private static final String ACCESS_RESTRICTIONS_PATH = "/InteleBrowser/InteleBrowser.AccessRestrictions";
    private static final String GRANT_ACCESS_ACTION = "PROCESS_GRANT_STUDY_ACCESS";
    private static final String USER_LIST_ACTION = "USER_LIST";

    private static final String ACTION_PARAM = "Action";
    private static final String STUDIES_PARAM = "studies";
    private static final String SESSION_HOST_PARAM = "SessionHost";
    private static final String SESSION_ID_PARAM = "SID";
    private static final String USER_NAME_PARAM = "UserName";

    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-ThreeDMedical";
    private static final String ICON_FILE = "3dMedical.png";
    private static final String ACCESSION_PARAM = "acc";

    private static final String IP_PARAM = "ip";

    private static final String EMPTY_STRING = "";
    /**
     * Invoked from getUrlParameters, so a grant is attempted every time launch parameters are
     * built.
     */
    private final StudyAccessGranter accessGranter;

    public ThreeDMedicalLauncher(ExternalViewerSettings settings, ViewingFrame frame) {
        // The default granter is the static grantStudyAccess method.
        this(settings, frame, ThreeDMedicalLauncher::grantStudyAccess);
    }

    @VisibleForTesting
    ThreeDMedicalLauncher(ExternalViewerSettings settings, ViewingFrame frame, StudyAccessGranter accessGranter) {
        super(settings, frame);
        this.accessGranter = accessGranter;
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getUrlPath() {
        // No path is appended for this viewer.
        return EMPTY_STRING;
    }

    @Override
    protected String getActionId() {
        return LAUNCH_ID;
    }

    @Override
    protected String getDisplayName() {
        return ThreeDMedicalFeature.DISPLAY_NAME;
    }

    @Override
    protected boolean isEnabled() {
        // Checks run in order and stop at the first failure: a missing 3D privilege fails
        // silently, while a missing grant privilege or a blank restricted user logs an error
        // first.
        List<Privilege> privileges = getUserPrivileges();

        if (!hasThreeDMedicalPrivilege(privileges)) {
            return false;
        } else if (!hasGrantStudyAccess(privileges)) {
            DebugUtilities.printError("ThreeDMedical feature: The 'Grant access to studies' privilege is not enabled.");
            return false;
        } else if (StringCheck.isStringBlank(((ThreeDMedicalSettings) getFeatureState()).getRestrictedUser())) {
            DebugUtilities.printError("ThreeDMedical feature: Must set a user in the PACS preferences.cfg for the RestrictedUser in the ThreeDMedical section.");
            return false;
        }

        // Once all three local checks pass, the base class makes the final decision.
        return super.isEnabled();
    }

    @Override
    protected ImmutableList<UrlParameter> getUrlParameters(ImageDataset dataset) {
        ThreeDMedicalSettings settings = (ThreeDMedicalSettings) getFeatureState();
        ViewerSession session = settings.getSession();
        // The restricted user needs access to the study before the viewer opens it.
        accessGranter.grantAccessToStudy(dataset, settings, session);

        // With the default granter an IOException is only logged, so the parameters are still
        // built after a failed grant.
        return ImmutableList.<UrlParameter>builder()
            .addAll(super.getUrlParameters(dataset))
            .add(new UrlParameter(ACCESSION_PARAM, dataset.getSeries().getStudyInfo().getAccessionNumber()))
            .add(new UrlParameter(IP_PARAM, resolveServerIp(session)))
            .build();
    }

    private static void grantStudyAccess(ImageDataset dataset, ThreeDMedicalSettings settings, ViewerSession session) {
        String studyUid = getStudyUid(dataset);

        try {
            // The study instance UID identifies the study, and the restricted user from the
            // settings is the one granted access.
            sendGrantAccessRequest(studyUid, session, settings.getRestrictedUser());
        } catch (IOException e) {
            DebugUtilities.printException(e, "User %s failed to grant access to study %s.", session.getUsername(), studyUid);
        }
    }

    private List<Privilege> getUserPrivileges() {
        return getFeatureState().getSession().getXmlUser().getPrivileges().getPrivilegeList();
    }

    private static boolean hasGrantStudyAccess(List<Privilege> privileges) {
        return privileges.contains(PrivilegeSet.GRANT_STUDY_ACCESS);
    }

    private static boolean hasThreeDMedicalPrivilege(List<Privilege> privileges) {
        return privileges.contains(PrivilegeSet.THREEDMEDICAL);
    }

    /**
     * Posts a grant request to the access-restrictions path on the session's base URL, sent under
     * the current user's name and session ID; the restricted user is passed in the USER_LIST
     * parameter.
     */
    private static void sendGrantAccessRequest(String studyUid, ViewerSession session, String threeDMedicalUser) throws IOException {
        URL url = session.getBaseUrl();
        UriBuilder builder = new UriBuilder(url, ACCESS_RESTRICTIONS_PATH);
        // requestUrl is taken before any parameter is added; the parameters are read back by
        // getQuery and sent separately as the POST body.
        URL requestUrl = builder.getUrl();
        builder.addParameter(USER_NAME_PARAM, session.getUsername());
        builder.addParameter(SESSION_ID_PARAM, session.getSessionId());
        builder.addParameter(SESSION_HOST_PARAM, url.getHost());
        builder.addParameter(STUDIES_PARAM, studyUid);
        builder.addParameter(ACTION_PARAM, GRANT_ACCESS_ACTION);
        builder.addParameter(USER_LIST_ACTION, threeDMedicalUser);
        String query = builder.getQuery();

        DebugUtilities.printTrace("ThreeDMedical feature: HTTP Post: url=%s", requestUrl);
        // The response is only logged at debug level and otherwise not used.
        String response = HttpClient.sendPostRequest(requestUrl, query, Optional.<String>absent());
        DebugUtilities.printDebug("ThreeDMedical feature: Response: %s", response);
    }

    private static String getStudyUid(ImageDataset dataset) {
        return dataset.getStudyKey().getStudyInstanceUid();
    }

    private static String resolveServerIp(ViewerSession session) {
        // Resolves the base URL's host to its numeric address text; if resolution throws
        // UnknownHostException, the hostname itself is returned instead.
        String hostname = getServerHost(session);
        try {
            InetAddress address = InetAddress.getByName(hostname);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            return hostname;
        }
    }

    private static String getServerHost(ViewerSession session) {
        URL serverUrl = session.getBaseUrl();
        // Only the host part of the session's base URL, without the scheme or port.
        return serverUrl.getHost();
    }
}
