package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The launch of a third-party web application: opens the page {@link #getLoginPath()} (else
 * {@link #getUrl()}) on the server of the session state, with the parameters of the dataset in
 * the address or posted as a form, as the {@link LaunchOptions} say.
 */
public abstract class ThirdPartyLauncherBase extends ThirdPartyLauncher {

    private final LaunchOptions options;

    protected ThirdPartyLauncherBase(FeatureSessionState state, ViewingFrame frame, LaunchOptions options) {
        super(state, frame);
        this.options = options;
    }

    protected ThirdPartyLauncherBase(FeatureSessionState state, ViewingFrame frame) {
        this(state, frame, new LaunchOptions());
    }

    /** Returns how the page is opened. */
    protected LaunchOptions getLaunchOptions() {
        return options;
    }

    /** Returns the file name of the icon. */
    protected String getIconName() {
        return null;
    }

    @Override
    protected String getIconFileName() {
        return getIconName();
    }

    /** Returns the path of the page that logs in and opens the study, or null. */
    protected String getLoginPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        String login = getLoginPath();
        return login != null ? login : super.getUrl();
    }

    @Override
    protected void openPage(ImageDataset dataset) throws MalformedURLException {
        String base = getServerBaseUrl();
        if (base == null || base.trim().isEmpty()) {
            throw new MalformedURLException(getDisplayName() + ": no server URL is configured");
        }
        launch(dataset, new UriBuilder(new URL(base.trim()), getUrl()));
    }

    /** Opens the page of the builder for the dataset. */
    protected void launch(ImageDataset dataset, UriBuilder builder) {
        getLauncherHelper().launch(createWebLauncher(dataset), builder, getParameters(dataset), options.isPost());
    }
}
