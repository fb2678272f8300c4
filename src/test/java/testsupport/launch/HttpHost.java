package testsupport.launch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A web server on a free loopback port for the HTTP launches: it keeps each request (method, path
 * with query, then the body) and answers 200 with the body set by {@link #answer(String)}.
 */
public final class HttpHost {
    private final HttpServer server;
    private final StringBuffer requests = new StringBuffer();
    private volatile String answer = "";

    HttpHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = LaunchViewer.readAll(exchange.getRequestBody());
            requests.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI()).append('\n')
                    .append(new String(body, StandardCharsets.UTF_8)).append('\n');
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Every request so far. */
    public String requests() {
        return requests.toString();
    }

    /** Sets the body of the answers. */
    public void answer(String body) {
        this.answer = body;
    }

    /** Waits until a request holds the given text; gives all requests. */
    public String await(String text) throws InterruptedException {
        LaunchViewer.waitFor(15_000, () -> requests.indexOf(text) >= 0, "a request holding \"" + text + "\"; got: " + requests);
        return requests();
    }
}
