package Viewer.Util;

import MelvaVo.FeatureFlags;

import com.syrobex.viewer.integration.bidirectional.ThirdPartyIntegrationCommunicator;

/**
 * The application-wide services: the communicator with a third-party worklist (integration) and
 * the DICOM licence state.
 */
public final class ViewerServices {

    private static final ViewerServices INSTANCE = new ViewerServices();

    private ThirdPartyIntegrationCommunicator thirdPartyCommunicator = new ThirdPartyIntegrationCommunicator();

    private ViewerServices() {
    }

    public static ViewerServices getInstance() {
        return INSTANCE;
    }

    public synchronized ThirdPartyIntegrationCommunicator getThirdPartyCommunicator() {
        return thirdPartyCommunicator;
    }

    /**
     * Stops the current communicator if it runs and puts the given one in its place; null puts a
     * new, unstarted communicator in its place.
     */
    public synchronized void reset(ThirdPartyIntegrationCommunicator communicator) {
        shutdown();
        thirdPartyCommunicator = communicator != null ? communicator : new ThirdPartyIntegrationCommunicator();
    }

    /** Stops the services that run; called when the viewer exits. */
    public synchronized void shutdown() {
        if (thirdPartyCommunicator.isStarted()) {
            thirdPartyCommunicator.stop();
        }
    }

    /** Whether this machine holds a DICOM site licence (the DICOM features are enabled). */
    public boolean isDicomLicenseEnabled() {
        return new FeatureFlags().isEnabled();
    }
}
