package Viewer.Session;

import MelvaVo.PacsAuthenticationRequest;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.URL;

/**
 * Ends server sessions by asking the image-archive server, through its XML data servlet, to kill
 * the session id of the request. Used for sessions that the server times out.
 */
public class RemoteServerSessionTerminator implements ServerSessionTerminator {

    static final String KILL_SESSION_ACTION = "killSession";

    private final String clientId;

    public RemoteServerSessionTerminator(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void killSession(PacsAuthenticationRequest request) throws IOException {
        if (request.getBaseUrl() == null || request.getSessionId() == null) {
            return;
        }
        URL url = ServerRequests.servletUrl(request.getBaseUrl(), KILL_SESSION_ACTION,
                "username", request.getUsername(),
                "SID", request.getSessionId(),
                "clientId", clientId);
        ServerRequests.get(url);
        DebugUtilities.printTrace("Server session killed: " + request);
    }
}
