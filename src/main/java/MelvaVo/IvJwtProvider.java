/*
 * Holds a JWT for the viewer and keeps it fresh. A factory asks the service for a first token and,
 * by the configured policy, yields a live provider, a no-token provider or nothing. The live
 * provider hands fetching to a JwtRefresher, which calls fetchJwt on its schedule and writes each
 * new token into the shared field that getToken reads. A session-id listener pauses refreshing
 * while the session id is about to become invalid and resumes it once renewed; stop ends
 * refreshing.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.syrobex.ivservice.protocol.jwt.JwtClient;
import com.syrobex.ivservice.protocol.jwt.JwtService1;
import com.syrobex.ivservice.protocol.jwt.MissingKeyJwtServiceException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.waveletclient.jwt.JwtAuthenticationPolicy;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.jwt.JWTSupplierException;
import com.syrobex.tools.lib.jwt.JwtRefresher;

import java.net.URL;
import java.util.Optional;
import java.util.concurrent.Future;

/**
 * A JWT provider that calls a webservice to get the JWT.
 * It will renew the JWT as the expiration date gets close.
 *
 */
public class IvJwtProvider implements JwtProvider
{

    /**
     * Read from the "MelvaVo" section of the control file. A missing value falls back to
     * LENIENT.
     */
    private static final String jwtPolicyKey = "jwtAuthenticationPolicy";

    private final URL serviceUrl;
    private final String clientId;
    private final SessionIdTracker sessionIdTracker;
    private final SessionIdListener sessionIdListener;
    /**
     * Volatile because the refresher's callback writes it while other threads read it through
     * getToken.
     */
    private volatile String token;
    final JwtRefresher jwtRefresher;

    public IvJwtProvider(URL serviceUrl, String clientId, SessionIdTracker sessionIdTracker, String token)
    {
        this.serviceUrl = serviceUrl;
        this.clientId = clientId;
        this.sessionIdTracker = sessionIdTracker;
        this.token = token;

        // The listener is registered weakly, so the field keeps it reachable for as long as this
        // provider lives.
        this.sessionIdListener = createSessionIdListener();
        this.sessionIdTracker.addWeakSessionIdListener(sessionIdListener);

        // The refresher pulls new tokens through fetchJwt and stores each one by replacing the
        // token field; the first update is timed from the expiry of the token passed in.
        jwtRefresher = new JwtRefresher("ViewerJwtRefresher",this::fetchJwt,tokenString -> this.token = tokenString);
        jwtRefresher.scheduleUpdate(JwtRefresher.getDelayForNextUpdate(this.token));
    }

    @Override
    public String getToken()
    {
        return token;
    }

    @Override
    public void stop()
    {
        jwtRefresher.stop();
    }

    private DecodedJWT fetchJwt() throws JWTDecodeException, JWTSupplierException
    {
        try
        {
            // A new service is built on each fetch with the tracker's current session id, so a
            // token fetched after a renewal uses the renewed id.
            JwtService1 service = JwtClient.createService(serviceUrl, clientId, sessionIdTracker.getSessionId());
            String jwtToken = service.getJwt();
            return JWT.decode(jwtToken);
        }
        catch (ServiceException e)
        {
            throw new JWTSupplierException("", e);
        }
    }

    private SessionIdListener createSessionIdListener()
    {
        return new SessionIdListener()
        {
            @Override
            public void sessionIdWillInvalidate()
            {
                jwtRefresher.pause();
            }

            @Override
            public void sessionIdRenewed()
            {
                jwtRefresher.resume();
            }
        };
    }

    public static Future<Optional<JwtProvider>> createAsync(final ViewerSession session)
    {
        // Runs off the calling thread; the supplier defers service creation, so a failure while
        // building the service is caught and judged by createProvider like a failed call.
        return CallableUtilities.executeAsync(() -> {
            JwtServiceSupplier serviceSupplier = () -> JwtClient.createService(session.getBaseUrl(), session.getUsername(),
                session.getSessionId());
            return createProvider(session, serviceSupplier);
        });
    }

    static Optional<JwtProvider> createProvider(ViewerSession session, JwtServiceSupplier serviceSupplier)
    {
        Optional<JwtProvider> jwtProvider;
        JwtAuthenticationPolicy jwtAuthenticationPolicy = readAuthenticationPolicy(session.getControlFile());

        try
        {
            JwtService1 service = serviceSupplier.get();
            String token = service.getJwt();
            DebugUtilities.printTrace("IvJwtProvider created successfully");
            // The first token seeds the provider, and its refresher schedules from that token's
            // expiry.
            jwtProvider = Optional.<JwtProvider>of(new IvJwtProvider(session.getBaseUrl(), session.getUsername(), session.getSessionIdTracker(), token));
        }
        catch (UnsupportedProtocolException e)
        {
            // A server without the JWT protocol means no JWT login whatever the policy, so the
            // no-token provider is used.
            DebugUtilities.printTrace("JwtService1 is not supported - JWT authentication is not enabled");
            jwtProvider = Optional.<JwtProvider>of(JwtProvider.none);
        }
        catch (MissingKeyJwtServiceException e)
        {
            // Under LENIENT a failure degrades to the no-token provider; under any other policy
            // the result is empty, which the log messages treat as a blocked login.
            if (jwtAuthenticationPolicy == JwtAuthenticationPolicy.LENIENT)
            {
                DebugUtilities.printTrace("The keys are not configured and the JwtAuthenticationPolicy is lenient -> JWT authentication is not enabled");
                jwtProvider = Optional.<JwtProvider>of(JwtProvider.none);
            }
            else
            {
                DebugUtilities.printError("The keys are not configured and the JwtAuthenticationPolicy is strict -> user cannot login");
                jwtProvider = Optional.empty();
            }
        }
        catch (Exception e)
        {
            // The specific exceptions are caught first; every other failure lands here and follows
            // the same policy rule as a missing key.
            DebugUtilities.printException("Exception while negociating JwtProtocol1", e);
            if (jwtAuthenticationPolicy == JwtAuthenticationPolicy.LENIENT)
            {
                DebugUtilities.printTrace("JwtAuthenticationPolicy is lenient -> JWT authentication is not enabled");
                jwtProvider = Optional.<JwtProvider>of(JwtProvider.none);
            }
            else
            {
                DebugUtilities.printError("JwtAuthenticationPolicy is strict -> user cannot login");
                jwtProvider = Optional.empty();
            }
        }

        return jwtProvider;
    }

    private static JwtAuthenticationPolicy readAuthenticationPolicy(final ControlFile controlFile)
    {
        String authenticationPolicyString = controlFile.GetStringValue("MelvaVo", jwtPolicyKey, JwtAuthenticationPolicy.LENIENT.toString());
        // Upper-casing lets a control-file value such as strict match the constant name STRICT; a
        // missing key yields the LENIENT default.
        return JwtAuthenticationPolicy.resolve(authenticationPolicyString.toUpperCase());
    }

}
