package Viewer.Session;

import MelvaVo.PacsAuthenticationRequest;

import java.io.IOException;

/**
 * The default server session factory of a viewer session: it ends the server session with the
 * client id the request carries.
 */
public class DefaultServerSessionTerminator implements ServerSessionTerminator {

    @Override
    public void killSession(PacsAuthenticationRequest request) throws IOException {
        new RemoteServerSessionTerminator(request.getClientId()).killSession(request);
    }
}
