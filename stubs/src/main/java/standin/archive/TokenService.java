/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.syrobex.ivservice.protocol.jwt.JwtService1;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

/**
 * The server's token service ({@code /ivservice/JwtService}) for the session named in the call's
 * URL: a JSON web token for the session's user, signed with the key the server made at start.
 */
final class TokenService implements JwtService1 {

    /** How long a token holds; the client asks for a new one before it runs out. */
    static final long LIFETIME_MS = 10 * 60 * 1000L;

    private final ArchiveData data;
    private final Algorithm algorithm;
    private final String issuer;
    private final String sessionId;
    private final String clientId;

    TokenService(ArchiveData data, Algorithm algorithm, String issuer, String sessionId, String clientId) {
        this.data = data;
        this.algorithm = algorithm;
        this.issuer = issuer;
        this.sessionId = sessionId;
        this.clientId = clientId;
    }

    @Override
    public String getJwt() throws ServiceException {
        ArchiveData.Session session = data.session(sessionId, null);
        if (session == null) {
            throw new ServiceException("No session " + sessionId);
        }
        long now = System.currentTimeMillis();
        return JWT.create().withIssuer(issuer).withSubject(session.username)
                .withClaim("clientId", clientId != null ? clientId : session.clientId)
                .withIssuedAt(new Date(now)).withExpiresAt(new Date(now + LIFETIME_MS))
                .sign(algorithm);
    }
}
