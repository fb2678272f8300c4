/*
 * Logs ann in through XmlDataPacsUserAuthenticator against an archive server built from a
 * temporary copy of the shipped settings, once with her right password and once with a wrong one.
 * Each test gets its own server, started before it and stopped after it, and the base URL points
 * at the loopback address and the port the server reports.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UserXml.XmlUser;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * Logs in through the XML data servlet of the stand-in archive server, with the right password
 * and with a wrong one.
 */
class XmlDataPacsLoginTest {

    @TempDir
    Path data;

    private ArchiveServer server;
    private URL baseUrl;

    @BeforeEach
    void startServer() throws IOException {
        ShippedArchive.copySettings(data);
        server = ShippedArchive.start(data);
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void rightPasswordGivesUserAndSessionWrongPasswordIsRefused() throws Exception {
        XmlUser user = new XmlDataPacsUserAuthenticator()
                .authenticate(new PacsAuthenticationRequest(baseUrl, "ann", "secret", null, null, "test-client"));
        assertEquals("ann", user.getUsername());
        // A non-empty session ID shows that the server opened a session rather than only checking
        // the password; the privileges and sites come from ann's entry in the shipped settings.
        assertFalse(user.getSessionId().getValue().isEmpty());
        assertTrue(user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.VIEW_REPORT));
        assertTrue(user.getSites().getSiteList().contains("MAIN"));

        PacsAuthenticationException refused = assertThrows(PacsAuthenticationException.class,
                () -> new XmlDataPacsUserAuthenticator()
                        .authenticate(new PacsAuthenticationRequest(baseUrl, "ann", "wrong", null, null, "test-client")));
        // The wrong password is told apart by the INVALID_USERNAME_PASSWORD code, not only by the
        // exception being thrown.
        assertEquals(AuthenticationResultCode.INVALID_USERNAME_PASSWORD, refused.getFailureType());
    }
}
