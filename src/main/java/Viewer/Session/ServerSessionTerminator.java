package Viewer.Session;

import MelvaVo.PacsAuthenticationRequest;

import java.io.IOException;

/**
 * Ends the server-side session of a viewer session when the viewer session closes.
 */
public interface ServerSessionTerminator {

    /**
     * Ends the server session named by the request (server, user and session id).
     *
     * @throws IOException if the server cannot be reached or refuses
     */
    void killSession(PacsAuthenticationRequest request) throws IOException;
}
