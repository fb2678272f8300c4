package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/**
 * The launch of a web viewer from a viewing window: the page {@link #getUrlPath()} on the server
 * of its {@link WebViewerFeatureState}, with {@link #getLaunchParameters}.
 */
public abstract class WebViewerLauncher extends ExternalViewerLauncher {

    protected WebViewerLauncher(FeatureSessionState state, ViewingFrame frame) {
        super(state, frame);
    }

    /** Enables the action for the active viewport. */
    protected void updateAction() {
        refresh();
    }

    /** Shows the action as selected while the viewer's page is open. */
    protected void setOpen(boolean open) {
        getLaunchAction().putValue(javax.swing.Action.SELECTED_KEY, open);
    }

    /** Returns the name of the viewer. */
    protected String getViewerName() {
        return super.getDisplayName();
    }

    @Override
    protected String getDisplayName() {
        return getViewerName();
    }

    /** Returns the parameters of the page for the dataset. */
    protected ImmutableList<LaunchParameter> getLaunchParameters(ImageDataset dataset) {
        return ImmutableList.of();
    }

    @Override
    protected ImmutableList<ThirdPartyParameter> getParameters(ImageDataset dataset) {
        return ImmutableList.<ThirdPartyParameter>builder()
                .addAll(getUrlParameters(dataset))
                .addAll(getLaunchParameters(dataset))
                .build();
    }

    /** Returns whether the viewer may be launched. */
    protected boolean isLaunchEnabled() {
        return super.isEnabled();
    }

    @Override
    protected boolean isEnabled() {
        return isLaunchEnabled();
    }

    /** Returns whether the page opens in the desktop browser rather than in the window. */
    protected boolean opensInExternalBrowser() {
        return !isEmbedded();
    }

    /** Returns whether the page is shown inside the viewer. */
    protected boolean isEmbedded() {
        return false;
    }

    /** Returns whether the action belongs on the toolbar. */
    public boolean isToolbarAction() {
        return true;
    }

    /** Returns the keys that perform the action, or null for none. */
    protected ShortcutKeysSequence getShortcutKeys() {
        return null;
    }
}
