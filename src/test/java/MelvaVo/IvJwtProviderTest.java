/*
 * Starts an archive server in a temporary folder and logs user ann in through the XML
 * authenticator. A session then takes that login's user and session id before IvJwtProvider is
 * asked for a token. Next, a loopback port that has just been closed plays an unreachable server,
 * and two fresh sessions differ only in the jwtAuthenticationPolicy line of their control file.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UserXml.XmlUser;

import Viewer.Session.ViewerSession;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.syrobex.lib.controlfile.ControlFile;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * Once logged in, the session asks the archive server's token service for its JWT
 * (IvJwtProvider.createAsync); without the service, the LENIENT policy goes on without a token
 * and the STRICT one refuses the login.
 */
class IvJwtProviderTest {

    @TempDir
    Path data;

    @Test
    void sessionGetsItsTokenFromTheServerAndThePolicyDecidesWithoutOne() throws Exception {
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            URL baseUrl = new URL(run.getUrl() + "/");
            XmlUser user = new XmlDataPacsUserAuthenticator()
                    .authenticate(new PacsAuthenticationRequest(baseUrl, "ann", "secret", null, null, ViewerSession.clientId));
            // This session gets an empty [MelvaVo] section, is initialized, and then gets the
            // login's user and session id before the token is requested.
            ViewerSession session = session(baseUrl, "");
            session.initialize();
            session.applyXmlUser(user);
            session.updateSessionId(user.getSessionId().getValue(), true);

            // createAsync yields a future of an Optional; the 30 s limit bounds the wait for the
            // server.
            Optional<JwtProvider> provider = IvJwtProvider.createAsync(session).get(30, TimeUnit.SECONDS);
            assertTrue(provider.isPresent());
            // JWT.decode only parses the token without checking its signature, enough to read the
            // subject, which must be the logged-in user, and an expiry that must still lie in the
            // future.
            DecodedJWT token = JWT.decode(provider.get().getToken());
            assertEquals("ann", token.getSubject());
            assertTrue(token.getExpiresAt().getTime() > System.currentTimeMillis());
            // Stops the provider once its token has been checked.
            provider.get().stop();

            // A server that cannot be reached gives no token: LENIENT goes on without, STRICT stops.
            int closedPort;
            // Binding port 0 and closing the socket at once leaves a loopback port that nothing
            // listens on, so connections to it are refused.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = socket.getLocalPort();
            }
            URL nowhere = new URL("http://127.0.0.1:" + closedPort + "/");
            // The policy is written in lowercase here and still acts as LENIENT: the Optional is
            // present and holds JwtProvider.none.
            assertSame(JwtProvider.none, IvJwtProvider.createAsync(session(nowhere, "jwtAuthenticationPolicy=lenient\n"))
                    .get(30, TimeUnit.SECONDS).get());
            // STRICT with no reachable server yields an empty Optional.
            assertFalse(IvJwtProvider.createAsync(session(nowhere, "jwtAuthenticationPolicy=STRICT\n"))
                    .get(30, TimeUnit.SECONDS).isPresent());
        }
    }

    /**
     * Builds a session for the given base URL with username ann and a control file made of a
     * [MelvaVo] section plus the given lines; with an empty string, no policy line is set.
     */
    private static ViewerSession session(URL baseUrl, String melvaVoSettings) throws Exception {
        ViewerSession session = new ViewerSession(baseUrl, false);
        session.setUsername("ann");
        session.setControlFile(ControlFile.parse("[MelvaVo]\n" + melvaVoSettings));
        return session;
    }
}
