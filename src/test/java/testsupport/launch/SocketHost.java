package testsupport.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * A RIS host on a free loopback port for the socket launches: it keeps every byte it receives
 * (as ISO-8859-1 text) and, after each line, writes the answer its responder gives for that line.
 */
public final class SocketHost {
    private final ServerSocket server;
    private final StringBuffer received = new StringBuffer();
    private volatile Function<String, String> responder = line -> null;

    SocketHost() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "socket host " + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Everything received so far, on every connection. */
    public String received() {
        return received.toString();
    }

    /** Sets what is written back after each received line (null: nothing). */
    public void respond(Function<String, String> responder) {
        this.responder = responder;
    }

    /** Waits until the received text holds the given text; gives all of it. */
    public String await(String text) throws InterruptedException {
        LaunchViewer.waitFor(15_000, () -> received.indexOf(text) >= 0, "\"" + text + "\" at port " + getPort() + "; got: " + received);
        return received();
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "socket host connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            StringBuilder line = new StringBuilder();
            for (int b = in.read(); b >= 0; b = in.read()) {
                received.append((char) b);
                if (b == '\n') {
                    String answer = responder.apply(line.toString());
                    line.setLength(0);
                    if (answer != null) {
                        out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                } else {
                    line.append((char) b);
                }
            }
        } catch (IOException e) {
            // The client closed the connection.
        }
    }
}
