/*
 * Per-session state of the JX2 integration, with a static counter of the sessions that took part.
 * On anything but Windows it only logs a warning, so the counter and listener are left untouched.
 * On Windows it counts the session and connects the shared static client. It then registers an
 * order listener for DataOrderEvent, but only if the client ended up connected. close removes the
 * listener and disconnects the shared client when the last counted session closes. For example,
 * two open sessions count 2, and only the second close calls disconnect.
 */
package MelvaVo;

import static com.syrobex.tools.lib.PlatformUtilities.isWindows;

import Viewer.Launch3rdParty.IntegrationFeatureState;
import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.integration.IntegrationMessages;

import java.util.concurrent.atomic.AtomicInteger;

public class Jx2FeatureSessionState extends IntegrationFeatureState {

    /**
     * Static, so the count is shared by every session in the process.
     */
    private static final AtomicInteger openSessions = new AtomicInteger();

    private Jx2EventListener orderListener;


    public Jx2FeatureSessionState(ViewerSession session, String featureName) {
        super(session, featureName);
        if (!isWindows()) {
            DebugManager.getDefault().printWarning("JX2 Integration is only supported under Windows");
            return;
        }

        openSessions.incrementAndGet();
        // The result is not used; the connection is read again from the client below.
        connectJx2();
        orderListener = new Jx2EventListener(this);

        if (Jx2Client.isConnected()) {
            session.addListener(DataOrderEvent.class, orderListener);
        } else {
            DebugManager.getDefault().printWarning("JX2 Integration could not be loaded, DataOrderEvent listener will not be registered for this integration.");
        }
    }

    @Override
    public void close() {
        getSession().removeListener(DataOrderEvent.class, orderListener);
        // Disconnects the shared static client once the last session using it closes.
        if (orderListener != null && openSessions.decrementAndGet() == 0) {
            // On non-Windows the listener stays null and the counter was never raised, so the null
            // check keeps those sessions from lowering it.
            Jx2Client.disconnect();
        }
    }

    private boolean connectJx2() {
        Jx2Client.connect();

        boolean connected = Jx2Client.isConnected();

        if (!connected) {
            // Logged and also shown to the user as a popup on this session.
            String logMessage = "Unable to connect to the JX2 context server: " + " will disable the integration feature.";
            String popupMessage = IntegrationMessages.getString("JX2SessionState.UnableToConnect.ErrorList.Message");

            DebugManager.getDefault().printError(logMessage);

            ErrorNotifier.getInstance().notify(mSession, popupMessage);
        }
        return connected;
    }


}
