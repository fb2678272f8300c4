package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameFactory;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.ArchiveSessionFixture;
import com.syrobex.viewer.integration.IntegrationConnection;
import com.syrobex.worklist.integration.OrderId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RIS socket link of a session: a port-launcher RIS feature, with the RIS host and port in the
 * session's preferences, sends a line for each order opened in the viewer to the RIS (played by
 * the test on a free loopback port) and checks the RIS's reply; a wrong reply or a RIS that does
 * not listen makes the send fail.
 */
@Timeout(60)
class RisPortLauncherFeatureTest {

    @TempDir
    Path archive;

    @Test
    void openedOrderGoesToTheRisAsALineAndItsReplyIsChecked() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        try (ServerSocket ris = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
                ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive)) {
            Thread server = new Thread(() -> serve(ris, lines), "test RIS");
            server.setDaemon(true);
            server.start();
            ViewerSession session = fixture.start().login("ann", "secret");
            fixture.startSession(session);

            RisPortLauncherFeature feature = new RisPortLauncherFeature("TestRis",
                    (patientId, accession) -> "OPENREPORT " + accession,
                    (reply, patientId, accession) -> ("ack:openreport " + accession).toLowerCase().equals(reply)) {
                @Override
                public String getName() {
                    return "TestRis";
                }
            };
            RisPortSettings settings = (RisPortSettings) feature.createFeatureSessionState(session);
            settings.setHostname("127.0.0.1");
            settings.setPort(String.valueOf(ris.getLocalPort()));

            // A viewing window lays out an order: the RIS is told to open it.
            SwingUtilities.invokeAndWait(() -> {
                ViewingFrame frame = new ViewingFrame(session, ViewingFrameFactory.forSession(session), FrameExtender.FrameType.VIEWER);
                frame.getLayoutManager().layoutSeries(new ArrayList<>(), order("P1001", "A1001"));
            });
            assertEquals("OPENREPORT A1001", lines.poll(20, TimeUnit.SECONDS));

            IntegrationConnection connection = settings.getConnection();
            assertTrue(connection.sendOrder("P1002", "A2002"));
            assertEquals("OPENREPORT A2002", lines.poll(20, TimeUnit.SECONDS));
            // The RIS answers with another accession: not acknowledged.
            assertFalse(connection.sendOrder("P1002", "WRONG"));
            assertEquals("OPENREPORT WRONG", lines.poll(20, TimeUnit.SECONDS));

            int closedPort;
            try (ServerSocket free = new ServerSocket(0)) {
                closedPort = free.getLocalPort();
            }
            settings.setPort(String.valueOf(closedPort));
            assertFalse(connection.sendOrder("P1001", "A1001"));
        }
    }

    /** The RIS: reads a line per connection and acknowledges it (the order "WRONG" as another one). */
    private static void serve(ServerSocket ris, BlockingQueue<String> lines) {
        while (!ris.isClosed()) {
            try (Socket client = ris.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line == null) {
                    continue;
                }
                lines.add(line);
                PrintWriter out = new PrintWriter(client.getOutputStream(), true);
                out.println("ACK:" + (line.endsWith("WRONG") ? "OPENREPORT A0000" : line));
            } catch (IOException e) {
                // The RIS is closed at the end of the test.
            }
        }
    }

    private static OrderId order(String patientId, String accession) {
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
                return null;
            }

            @Override
            public boolean relyOnStudyInstanceUid() {
                return false;
            }
        };
    }
}
