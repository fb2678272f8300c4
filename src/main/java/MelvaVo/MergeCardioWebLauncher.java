/*
 * Supplies the details that ThirdPartyLauncherBase needs to open the external web study review:
 * the review path, one PID parameter holding the dataset's patient ID, the icon, the launch key
 * and a WebLauncher. The WebLauncher comes from a factory, which by default makes a new
 * WebLauncherInternetExplorer. The launcher is hidden for excluded datasets and whenever the
 * session state's server URL is null or blank. The session state must be a
 * MergeCardioSessionState, because isConfigured casts to it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyLauncherBase;
import Viewer.Launch3rdParty.ThirdPartyParameter;
import Viewer.Launch3rdParty.ThirdPartySessionState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func0;

public class MergeCardioWebLauncher extends ThirdPartyLauncherBase {

    private static final String pidParamName = "PID";

    private static final String studyReviewPath = "/vericis_web/studyreviewdefault.asp";
    private static final String iconFileName = "merge_cardio.png";
    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-MergeCardio";

    /**
     * Called once per createWebLauncher call; the default lambda makes a new instance each time,
     * so launches share no WebLauncher.
     */
    private final Func0<WebLauncher> webLauncherFactory;

    public MergeCardioWebLauncher(ViewingFrame aFrame, ThirdPartySessionState aSessionState) {
        this(aFrame, aSessionState, () -> new WebLauncherInternetExplorer());
    }

    /**
     * Package-private so tests can inject a factory that returns a stub WebLauncher in place of a
     * real browser.
     */
    @VisibleForTesting
    MergeCardioWebLauncher(ViewingFrame aFrame, ThirdPartySessionState aSessionState,
            Func0<WebLauncher> aWebLauncherFactory) {
        super(aSessionState, aFrame);

        webLauncherFactory = aWebLauncherFactory;
    }

    @Override
    protected WebLauncher createWebLauncher(ImageDataset aDataset) {
        return webLauncherFactory.call();
    }

    @Override
    protected String getStudyReviewPath() {
        return studyReviewPath;
    }

    @Override
    protected ImmutableList<ThirdPartyParameter> getParameters(ImageDataset aDataset) {
        String patientId = getPatientId(aDataset);
        // Exactly one parameter is sent, for example PID=12345 when the dataset's patient ID is
        // "12345".
        return ImmutableList.of(new ThirdPartyParameter(pidParamName, patientId));
    }

    private static String getPatientId(ImageDataset aDataset) {
        return aDataset
                .getStudyContext()
                .getPatientIdentifiers()
                .getPatientId();
    }

    @Override
    protected String getIconFileName() {
        return iconFileName;
    }

    @Override
    protected String getLaunchKey() {
        return launchKey;
    }

    @Override
    protected boolean isVisible(SeriesView aEvent) {
        // The excluded check comes first, so an excluded dataset never reaches the control-file
        // lookup in isConfigured.
        if (aEvent.getImageDataset().isExcluded()) {	
            return false;
        }

        return isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        // Throws ClassCastException if the base class holds any other ThirdPartySessionState.
        MergeCardioSessionState sessionState = (MergeCardioSessionState) getSessionState();

        // getServerUrl re-reads the control file on each call. Null fails here, and a value such
        // as "   " fails the blank check below; only a non-blank URL counts as configured.
        if (sessionState.getServerUrl() == null) {
            return false;
        }

        if (StringUtils.isBlank(sessionState.getServerUrl())) {
            return false;
        }

        return true;
    }

    @Override
    protected String getDisplayName() {
        return MergeCardioFeature.displayName;
    }
}
