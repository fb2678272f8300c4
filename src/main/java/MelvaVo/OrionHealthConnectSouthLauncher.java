/*
 * Provides the launcher action for Orion Health Connect South. It is shown for a non-empty series
 * view when the session state reports complete settings, and is otherwise always enabled.
 * Launching reads the dataset's patient id and hands it to the session state. A blank id instead
 * posts a titled error to the session.
 */
package MelvaVo;

import javax.swing.ImageIcon;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Session.ViewerSession;

public class OrionHealthConnectSouthLauncher extends ThirdPartyLauncher {

    private static final String iconFileName = "orionhealth.png";
    /**
     * Evaluates to "LAUNCH-EXTERNAL-VIEWER-OrionHealthConnectSouth".
     */
    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-" + OrionHealthConnectSouthFeature.featureId;

    private ImageIcon icon;

    public OrionHealthConnectSouthLauncher(ViewingFrame frame, OrionHealthSessionState sessionState) {
        super(frame, sessionState);
    }

    protected OrionHealthSessionState getSessionState() {
        // Calls the superclass method directly so it does not loop through the getFeatureState
        // override below.
        return (OrionHealthSessionState) super.getFeatureState();
    }

    @Override
    protected boolean isAlwaysEnabled() {
        return true;
    }

    @Override
    protected ImageIcon getIcon() {
        // The icon is loaded on first use and cached for later calls.
        if (icon == null) {
            icon = IconLoader.loadIcon(iconFileName);
        }
        return icon;
    }

    @Override
    protected String getLaunchKey() {
        return launchKey;
    }

    @Override
    protected boolean isVisibleFor(SeriesView e) {
        // An empty viewing area hides the action whatever the configuration.
        if (e.getViewingArea().isEmpty()) {
            return false;
        }
        return isFeatureAvailable();
    }


    @Override
    protected boolean isFeatureAvailable() {
        return getSessionState().isConfigured();
    }

    @Override
    protected String getDisplayName() {
        return OrionHealthConnectSouthFeature.displayName;
    }

    @Override
    protected InvocationHost createLaunchTask(final ImageDataset dataset) {
        return new InvocationHost(getFrame()) {
            @Override
            public void launch() {
                String patientId = getPatientId(dataset);

                // No navigation is attempted for a null or blank id; the error is added to the
                // session through EventQueueUtilities.
                if (StringCheck.isStringBlank(patientId)) {
                    final String message = withTitlePrefix("Cannot launch without NHI number.");
                    final ViewerSession session = getSessionState().getSession();
                    EventQueueUtilities.invokeNowOrLater(() -> ErrorNotifier.getInstance().addError(session, message));
                    return;
                }

                getSessionState().loadPatient(patientId);
            }
        };
    }

    /**
     * For example, "Cannot launch without NHI number." becomes "Orion Health Connect South -
     * Cannot launch without NHI number.".
     */
    static String withTitlePrefix(String msg) {
        return OrionHealthConnectSouthFeature.displayName + " - " + msg;
    }

    /**
     * launch() treats a blank result as a missing id.
     */
    final String getPatientId(ImageDataset dataset) {
        // The NHI is stored in the patient id.
        return dataset.getPatient().getPatientId();
    }

    @Override
    protected FeatureSessionState getFeatureState() {
        // Narrows the return to the typed state.
        return getSessionState();
    }
}
