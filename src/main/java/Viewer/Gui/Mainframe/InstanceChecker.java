package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reaches a viewer already running on this machine through its invocation server on the loopback
 * interface, and hands it a request.
 */
public final class InstanceChecker {

    private static final int TIMEOUT_MS = 5000;

    private InstanceChecker() {
    }

    /**
     * Returns whether a viewer of the given user listens on the port; that viewer then carries out
     * the start's arguments and is brought to the front.
     */
    public static boolean isRunning(String user, int port, String[] args) {
        return handOver(port, -1, user, args);
    }

    /**
     * Sends the request to the viewer listening on the port. Returns whether it accepted it.
     */
    static boolean handOver(int port, int token, String user, String[] args) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            if (token != -1) {
                writer.write(InvocationConnection.TOKEN + token + "\n");
            }
            writer.write(InvocationConnection.USER + user + "\n");
            for (String arg : args) {
                writer.write(InvocationConnection.ARG + arg.replace('\n', ' ') + "\n");
            }
            writer.write(InvocationConnection.END + "\n");
            writer.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            ViewerLog.info("Running viewer on port " + port + " answered: " + answer);
            return InvocationConnection.OK.equals(answer);
        } catch (IOException e) {
            ViewerLog.info("No running viewer reached on port " + port + ": " + e.getMessage());
            return false;
        }
    }
}
