/*
 * Drives a SecurViewConnector through login and openOrder calls and reads each XML file it drops.
 * Each connector gets a second argument that throws an AssertionError on any call, so the test
 * fails if the connector invokes it. The tests check three things: an open-order message carries
 * the study UID of a plain OrderId; a second login moves later drops to its new folder and file;
 * and the debug log of a drop leaves out the password that the message itself carries.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Layout.StudyTimelineEntry;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SecurView messages that the connector drops in the folder and file its login names.
 */
class SecurViewConnectorTest {

    @TempDir
    Path folder;

    @Test
    void openPatientNamesTheStudyOfTheOrderOpened() throws Exception {
        SecurViewConnector connector = new SecurViewConnector(new SecurViewMessageBuilder("user", "token"), message -> {
            throw new AssertionError(message);
        });
        connector.login(folder.toString(), "securview.xml");
        // The login file is taken first, so the following take reads the open-order message alone.
        take(folder.resolve("securview.xml"));
        connector.openOrder(new StudyTimelineEntry("P1", "A1", "1.2.3"));
        take(folder.resolve("securview.xml"));
        // This order is not a StudyTimelineEntry, so its study UID reaches the message only
        // through the OrderId interface.
        connector.openOrder(order("P2", "A2", "1.2.4"));
        String message = take(folder.resolve("securview.xml"));
        assertTrue(message.contains("<StudyInstanceUID>1.2.4</StudyInstanceUID>"), message);
    }

    @Test
    void aLoginWithAnotherFolderAndFileDropsThere() throws Exception {
        SecurViewConnector connector = new SecurViewConnector(new SecurViewMessageBuilder("user", "token"), message -> {
            throw new AssertionError(message);
        });
        Path first = Files.createDirectories(folder.resolve("first"));
        Path second = Files.createDirectories(folder.resolve("second"));
        connector.login(first.toString(), "first.xml");
        take(first.resolve("first.xml"));
        // Logging in again with another folder and file: the new login message and the following
        // open-order drop both land in the second folder.
        connector.login(second.toString(), "second.xml");
        assertTrue(take(second.resolve("second.xml")).contains("<Event>Login</Event>"));
        connector.openOrder(new StudyTimelineEntry("P1", "A1", "1.2.3"));
        assertTrue(take(second.resolve("second.xml")).contains("<AccessionNumber>A1</AccessionNumber>"));
    }

    @Test
    void theLogOfADropKeepsNoPassword() throws Exception {
        SecurViewConnector connector = new SecurViewConnector(new SecurViewMessageBuilder("user", "secret5"), message -> {
            throw new AssertionError(message);
        });
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The debug console is redirected into a buffer to capture what the drop logs. It is
        // restored in finally, so later tests print to System.out again.
        DebugManager.getDefault().setConsole(new PrintStream(log, true, "UTF-8"));
        try {
            connector.login(folder.toString(), "securview.xml");
        } finally {
            DebugManager.getDefault().setConsole(System.out);
        }
        // The password goes into the dropped XML as CDATA, while the log line of the same drop
        // must not contain it.
        assertTrue(take(folder.resolve("securview.xml")).contains("<![CDATA[secret5]]>"));
        String logged = log.toString("UTF-8");
        assertTrue(logged.contains("Dropped file for SecurView") && !logged.contains("secret5"), logged);
    }

    /** An order that is not a timeline entry, as a work item gives it. */
    private static OrderId order(String patientId, String accession, String studyUid) {
        return new OrderId() {
            @Override
            public String getPatientId() {
                return patientId;
            }

            @Override
            public String getAccessionNumber() {
                return accession;
            }

            @Override
            public String getStudyInstanceUid() {
                return studyUid;
            }

            @Override
            public boolean relyOnStudyInstanceUid() {
                return false;
            }
        };
    }

    /** The dropped file's text; the file is taken, as SecurView takes it. */
    private static String take(Path file) throws Exception {
        // Fails at once when the file is missing; deleting it after reading leaves room for the
        // next drop.
        assertTrue(Files.exists(file), "no file " + file);
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.delete(file);
        return text;
    }
}
