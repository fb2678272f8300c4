/*
 * Connects order-load events to a MedicsRisCommunicator for the life of a session. The constructor
 * needs a numeric port and a non-empty server URL in the third-party control-file section. Only
 * then does it create the listener and register it with the session; otherwise it logs an error
 * and leaves the listener null. close removes the listener only if one was registered.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderLoadAdapter;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.OrderLoadListener;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

/**
 * Forwards each order load to MedicsRisCommunicator. The server URL and port come from the
 * "MelvaVo3rdParty" control-file section.
 */
public class MedicsRisSessionState extends ThirdPartySessionState {
    static final String serverBaseUrlKey = "ServerBaseURL";
    static final String portKey = "Port";

    /**
     * Stays null when the configuration is incomplete, and close checks for that before removing
     * it.
     */
    private OrderLoadAdapter orderListener = null;

    public MedicsRisSessionState(ViewerSession session) {
        super(session, MedicsRisFeature.sessionName);

        // Returning early leaves the feature inactive for this session instead of failing
        // construction.
        if (!isConfigured()) {
            DebugUtilities.printError(MedicsRisCommunicator.formatLogMessage("the feature is enabled but not configured properly."));
            return;
        }

        this.orderListener = createOrderListener();
        session.addListener(OrderLoadListener.class, orderListener);
    }

    @Override
    public void close() {
        super.close();

        if (orderListener != null) {
            mSession.removeListener(OrderLoadListener.class, orderListener);
        }
    }

    private boolean isConfigured() {
        // A missing or non-numeric port fails the check before the URL is read.
        if (!readPort().isPresent()) {
            return false;
        }
        Optional<String> serverUrl = readServerUrl();
        return serverUrl.isPresent() && !StringCheck.isStringEmpty(serverUrl.get());
    }

    private Optional<Integer> readPort() {
        try {
            String key = prefixKey(portKey);
            // The key is the feature id and the suffix joined by a hyphen, for example
            // MedicsRis-Port. Only NumberFormatException is turned into absent; other exceptions
            // propagate.
            return Optional.of(getSession().getControlFile().GetIntValue("InteleViewer3rdParty", key));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    private Optional<String> readServerUrl() {
        String key = prefixKey(serverBaseUrlKey);
        // A missing entry comes back as null and becomes absent.
        return Optional.fromNullable(getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key));
    }

    private static String prefixKey(String key) {
        return MedicsRisFeature.featureId + "-" + key;
    }

    private OrderLoadAdapter createOrderListener() {
    	// Both values are read again here. This is only called after isConfigured found both
    	// present, which the get calls depend on.
    	final MedicsRisCommunicator communicator = new MedicsRisCommunicator(getSession(), readServerUrl().get(), readPort().get());
    	return new OrderLoadAdapter() {
            @Override
            protected void onOrderLoad(OrderId orderId) {
                communicator.sendLoadRequest(orderId);
            }

            @Override
            protected void onOrderClose(OrderId orderId) {
                // Nothing is sent when an order is closed.
            }
        };
    }
}
