package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import javax.swing.Action;

/**
 * The launch button of a third-party program in a viewing window: shown while
 * {@link #isButtonVisible()}, labelled {@link #getLabel()} with {@link #getTooltip()}, enabled
 * for the viewports of {@link #isEnabledFor}; pressing it runs {@link #createInvocationHost}.
 */
public abstract class Launch3rdPartyButton extends ThirdPartyLauncher {

    protected Launch3rdPartyButton(ViewingFrame frame, FeatureSessionState feature) {
        super(frame, feature);
    }

    /** Returns the command of the button's action. */
    protected String getActionKey() {
        return "LAUNCH-EXTERNAL-VIEWER-" + getDisplayName();
    }

    @Override
    protected String getLaunchKey() {
        return getActionKey();
    }

    /** Returns whether the button is shown. */
    protected boolean isButtonVisible() {
        return isConfigured();
    }

    /** Returns whether the button is enabled before any viewport is active. */
    protected boolean isEnabledByDefault() {
        return false;
    }

    /** Returns the text of the button. */
    protected String getLabel() {
        return getDisplayName();
    }

    /** Returns the tooltip of the button. */
    protected String getTooltip() {
        return getDisplayName();
    }

    @Override
    protected String getDescription() {
        return getTooltip();
    }

    @Override
    public Action getLaunchAction() {
        boolean created = getActionIfCreated() == null;
        Action action = super.getLaunchAction();
        if (created) {
            action.putValue(Action.NAME, getLabel());
            updateAction(isEnabledByDefault());
        }
        return action;
    }

    @Override
    public void refresh() {
        if (getActionIfCreated() != null) {
            SeriesView viewport = getFrame().getActiveViewport();
            updateAction(viewport != null && isEnabledFor(viewport));
        }
    }

    /** Shows the action when the button is visible, and enables it as given. */
    protected void updateAction(boolean isEnabled) {
        Action action = getAction();
        boolean visible = isButtonVisible();
        action.putValue(VISIBLE_KEY, visible);
        action.setEnabled(visible && isEnabled);
    }

    @Override
    protected InvocationHost createLaunchTask(ImageDataset dataset) {
        return createInvocationHost(dataset);
    }

    /** Creates the launch made by the button. */
    protected abstract InvocationHost createInvocationHost(ImageDataset dataset);

    @Override
    protected boolean isEnabledFor(SeriesView seriesView) {
        return super.isEnabledFor(seriesView);
    }
}
