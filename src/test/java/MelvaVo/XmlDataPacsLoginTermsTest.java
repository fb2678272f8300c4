/*
 * Checks how XmlDataPacsUserAuthenticator refuses logins against an archive server started from a
 * temporary copy of the shipped settings, with two users appended. In turn, bob from the shipped
 * settings gets in, dan is refused with PacsAuthenticationFailedException, and eve is refused with
 * the PASSWORD_EXPIRED code. The server is stopped in finally, whatever the assertions do.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * The login's refusal rules: terms marked not enforced let the user in, terms not accepted refuse
 * the login (for the account agreement), and an expired password is told as such.
 */
class XmlDataPacsLoginTermsTest {

    @TempDir
    Path data;

    @Test
    void termsAndPasswordExpiryDecideTheLogin() throws Exception {
        ShippedArchive.copySettings(data);
        // The leading empty string puts a line break before dan's first entry, so the appended
        // lines stay separate even if the copied file does not end in one. Dan differs from a
        // working user only in acceptedTerms=false, and eve only in a password expiry date in the
        // past.
        Files.writeString(data.resolve("users.properties"), String.join("\n", "",
                "dan.password=pw3", "dan.acceptedTerms=false", "dan.accountExpiry=2099-12-31",
                "dan.passwordExpiry=2099-12-31", "dan.sessionTimeout=30", "dan.privileges=THUMBNAILS", "dan.sites=*",
                "eve.password=pw4", "eve.acceptedTerms=true", "eve.accountExpiry=2099-12-31",
                "eve.passwordExpiry=2001-01-01", "eve.sessionTimeout=30", "eve.privileges=THUMBNAILS", "eve.sites=*", ""),
                StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
        ArchiveServer server = ShippedArchive.start(data);
        try {
            URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/");
            assertEquals("bob", login(baseUrl, "bob", "secret2").getUsername());

            PacsAuthenticationException terms = assertThrows(PacsAuthenticationFailedException.class,
                    () -> login(baseUrl, "dan", "pw3"));
            // The failure type here reads SUCCESS, so it is the exception class that tells this
            // refusal apart from the expired-password one.
            assertEquals(AuthenticationResultCode.SUCCESS, terms.getFailureType());

            PacsAuthenticationException expired = assertThrows(PacsAuthenticationException.class,
                    () -> login(baseUrl, "eve", "pw4"));
            assertEquals(AuthenticationResultCode.PASSWORD_EXPIRED, expired.getFailureType());
        } finally {
            server.stop();
        }
    }

    private static UserXml.XmlUser login(URL baseUrl, String user, String password) throws IOException, PacsAuthenticationException {
        return new XmlDataPacsUserAuthenticator()
                .authenticate(new PacsAuthenticationRequest(baseUrl, user, password, null, null, "test-client"));
    }
}
