/*
 * Runs the external storescp program on a free loopback port, pings it through
 * ViewerDicomUtils.pingDicomNode, and stops it again. One test expects a true result; the other
 * expects false from a node that refuses associations and from the port after the node is gone.
 */
package Viewer.Util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Pings a DICOM node (C-ECHO) run by dcmtk's storescp on a free loopback port.
 */
@Timeout(60)
class ViewerDicomUtilsPingTest {

    @Test
    void nodeAnswersEcho() throws Exception {
        Process scp = startStorescp(false);
        try {
            assertTrue(ViewerDicomUtils.pingDicomNode("127.0.0.1", port, "STORESCP"));
        } finally {
            stop(scp);
        }
    }

    @Test
    void refusedAssociationAndClosedPortFail() throws Exception {
        Process scp = startStorescp(true);
        try {
            // storescp accepts the TCP connection but refuses the association, so an open port
            // alone does not give a true ping.
            assertFalse(ViewerDicomUtils.pingDicomNode("127.0.0.1", port, "STORESCP"));
        } finally {
            stop(scp);
        }
        // After stop the port has no listener, so this covers a failed connection.
        assertFalse(ViewerDicomUtils.pingDicomNode("127.0.0.1", port, "STORESCP"));
    }

    private int port;

    private Process startStorescp(boolean refuse) throws Exception {
        // Binding port 0 lets the system pick a free port, which is released when the socket
        // closes so storescp can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProcessBuilder builder = refuse
                ? new ProcessBuilder("storescp", "--refuse", "-aet", "STORESCP", String.valueOf(port))
                : new ProcessBuilder("storescp", "-aet", "STORESCP", String.valueOf(port));
        Process process = builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // A connection that succeeds shows storescp is listening; the probe is closed at once.
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return process;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        stop(process);
        throw new IllegalStateException("storescp did not start on port " + port);
    }

    private static void stop(Process process) throws InterruptedException {
        process.destroy();
        // destroy asks the process to end; if it has not ended within 5 seconds it is killed and
        // waited for.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}
