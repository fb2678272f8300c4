/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.syrobex.datamodels.user.User;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService2;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationFailureType;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.ivservice.protocol.authentication.model.XmlUserCompatibility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.List;

/**
 * The server's login service ({@code /ivservice/UserAuthenticationService}): checks the user and
 * password against the data folder and hands out a session with the user record. No user of the
 * data folder has a multi-factor secret, so the multi-factor steps are never asked for and a code
 * sent anyway is refused.
 */
final class LoginService implements UserAuthenticationService2 {

    /** Sent for an account or password that the users file gives no expiry date. */
    private static final Date NEVER = new Date(253402214400000L);

    private final ArchiveData data;

    LoginService(ArchiveData data) {
        this.data = data;
    }

    @Override
    public UserAuthenticationResult authenticate(String username, String password, Date lastMfaVerification) {
        return authenticateWithClientId(username, password, null, lastMfaVerification);
    }

    @Override
    public UserAuthenticationResult authenticateWithClientId(String username, String password, String clientId,
            Date lastMfaVerification) {
        ArchiveData.Refusal refusal = data.check(username, password);
        if (refusal != null) {
            return UserAuthenticationResult.builder()
                    .failureType(UserAuthenticationFailureType.valueOf(refusal.name())).build();
        }
        ArchiveData.UserRecord user = data.user(username);
        ArchiveData.Session session = data.openSession(username, clientId);
        return UserAuthenticationResult.builder().sessionId(session.id).user(toUser(user))
                .xmlUserCompatibility(compatibility(user)).build();
    }

    @Override
    public UserAuthenticationResult authenticateMfaSetup(String username, String password, String sessionId,
            String secretKey, String code) {
        return mfaRefused(sessionId);
    }

    @Override
    public UserAuthenticationResult authenticateMfa(String username, String password, String sessionId, String code) {
        return mfaRefused(sessionId);
    }

    @Override
    public UserAuthenticationResult authenticateMfaSetupWithClientId(String username, String password,
            String clientId, String sessionId, String secretKey, String code) {
        return mfaRefused(sessionId);
    }

    @Override
    public UserAuthenticationResult authenticateMfaWithClientId(String username, String password, String clientId,
            String sessionId, String code) {
        return mfaRefused(sessionId);
    }

    /** No multi-factor secret is kept, so no code matches; the pending session is dropped. */
    private UserAuthenticationResult mfaRefused(String sessionId) {
        data.killSession(sessionId);
        return UserAuthenticationResult.builder().failureType(UserAuthenticationFailureType.INVALID_MFA_TOKEN).build();
    }

    static User toUser(ArchiveData.UserRecord record) {
        User user = new User(record.name, record.get("firstName"), record.get("lastName"));
        user.setEmail(record.get("email"));
        user.setTelephone1(record.get("telephone1"));
        user.setTelephone2(record.get("telephone2"));
        user.setRadiologistId(record.get("radiologistId"));
        user.setQuery1(record.get("query1"));
        user.setQuery2(record.get("query2"));
        return user;
    }

    private XmlUserCompatibility compatibility(ArchiveData.UserRecord record) {
        Date accountExpiry = record.date("accountExpiry");
        Date passwordExpiry = record.date("passwordExpiry");
        List<String> sites = record.sites();
        if (sites == null) {
            // the service sends a list of sites, so "every site" is sent as every site listed
            try {
                sites = data.allSiteCodes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new XmlUserCompatibility(record.sessionTimeout(), false, record.get("acceptedTerms"),
                accountExpiry == null ? NEVER : accountExpiry, passwordExpiry == null ? NEVER : passwordExpiry,
                record.list("privileges"), record.list("groups"), sites);
    }
}
