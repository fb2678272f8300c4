package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.io.IOException;
import java.util.List;

import javax.swing.Action;

/**
 * The launch of an external web viewer from a viewing window: opens the page
 * {@link #getUrlPath()} on the viewer's server with {@link #getUrlParameters}.
 */
public class ExternalViewerLauncher extends ThirdPartyLauncher implements LaunchHandler {

    public ExternalViewerLauncher(FeatureSessionState settings, ViewingFrame frame) {
        super(settings, frame);
    }


    @Override
    public Action getButtonAction() {
        return getLaunchAction();
    }

    /** Returns the file name of the icon. */
    protected String getIconName() {
        return null;
    }

    @Override
    protected String getIconFileName() {
        return getIconName();
    }

    /** Returns the path of the viewer's page. */
    protected String getUrlPath() {
        return "";
    }

    @Override
    protected String getUrl() {
        return getUrlPath();
    }

    @Override
    protected String getServerBaseUrl() {
        FeatureSessionState state = getFeatureState();
        if (state instanceof ThirdPartyFeatureState) {
            return ((ThirdPartyFeatureState) state).getServerUrl();
        }
        return super.getServerBaseUrl();
    }

    /** Returns the parameters of the page for the dataset. */
    protected ImmutableList<UrlParameter> getUrlParameters(ImageDataset dataset) {
        return ImmutableList.of();
    }

    @Override
    protected ImmutableList<ThirdPartyParameter> getParameters(ImageDataset dataset) {
        return ImmutableList.copyOf(getUrlParameters(dataset));
    }

    /** Returns whether the viewer is set up. */
    protected boolean isEnabled() {
        return super.isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return isEnabled();
    }

    @Override
    protected boolean isEnabled(SeriesView seriesView) {
        return isActionAvailable(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isActionAvailable(SeriesView seriesView) {
        return super.isEnabled(seriesView);
    }

    /** Returns the web launcher that shows the page. */
    protected WebLauncher getWebLauncher(ImageDataset dataset) {
        return super.createWebLauncher(dataset);
    }

    @Override
    protected WebLauncher createWebLauncher(ImageDataset dataset) {
        return getWebLauncher(dataset);
    }

    /** Adds the parameters of the page for the dataset to the address. */
    protected void prepareLaunch(ImageDataset dataset, UriBuilder builder) {
        List<ThirdPartyParameter> parameters = getParameters(dataset);
        for (ThirdPartyParameter parameter : parameters) {
            parameter.addTo(builder);
        }
    }

    @Override
    protected void addLaunchParameters(ImageDataset dataset, UriBuilder builder) {
        // The web launcher is made before the launch is prepared: a preparation may wait for it.
        WebLauncher launcher = createWebLauncher(dataset);
        prepareLaunch(dataset, builder);
        launcher.navigate(builder.getUrl());
    }

    /** Returns the options of a launch made by the viewer itself. */
    protected LaunchOptions getLaunchContext() {
        return new LaunchOptions();
    }

    /** Opens the viewer's page for the dataset now, on the calling thread. */
    protected void launch(ImageDataset dataset, LaunchOptions options) throws IOException {
        openPage(dataset);
    }
}
