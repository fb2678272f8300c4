/*
 * Session state for the Comrad feature. Construction registers a ComradOrderHandler for the
 * session's LayoutEvents, and close removes it again, so the handler lives as long as this
 * launcher. createLoadCallback supplies the listener for a load request sent for an order: it logs
 * success, and on failure it both logs the error and shows it to the user.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderHandlerBase;
import Viewer.Launch3rdParty.SessionLauncher;
import Viewer.Event.LayoutEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.OrderId;

/**
 * This class is responsible for registering order handler and unregistering it when needed.
 */
public class ComradLauncher extends SessionLauncher {

    private OrderHandlerBase orderListener;

    /**
     * Constructor.
     *
     * @param session current session.
     */
    public ComradLauncher(final ViewerSession session) {
        super(session, ComradFeature.featureName);
        orderListener = createOrderListener(session);
        session.addListener(LayoutEvent.class, orderListener);
    }

    @Override
    public void close() {
        // The base class closes first, and the order handler is then detached so it stops
        // receiving layout events from the session.
        super.close();
        if (orderListener != null) {
            getSession().removeListener(LayoutEvent.class, orderListener);
        }
    }

    private static OrderHandlerBase createOrderListener(ViewerSession session) {
        return new ComradOrderHandler(session);
    }

    static CallListener<Void> createLoadCallback(final ViewerSession session, final OrderId order) {
        return new CallAdapter() {
            public void logSuccess(final Void o) {
                DebugUtilities.printTrace("Comrad : Successfuly sent load request for Acc# " + order.getAccessionNumber());
            }

            @Override
            public void handleException(Exception ex) {
                final String userErrorMessage = "Comrad: Error sending load request for Acc# " + order.getAccessionNumber();
                DebugUtilities.printException(userErrorMessage, ex);
                IntegrationErrorDialog.showError(session, userErrorMessage);
            }

            @Override
            public void handleSuccess(Object o) {
                // The raw CallAdapter passes the success value untyped, so it is cast to Void to
                // match the CallListener<Void> contract.
                logSuccess((Void) o);
            }
        };
    }
}
