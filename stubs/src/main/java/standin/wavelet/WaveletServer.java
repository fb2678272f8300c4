/*
 * Stand-in for the wavelet image server: not the real server, a plain test double answering the
 * viewer's series-header request from DICOM files on this machine.
 */
package standin.wavelet;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Answers {@code GET /SeriesHeader?location=<series instance UID>} with the header of that series,
 * read from the {@code .dcm} files under {@code <data folder>/dicom}: one {@code Image} element
 * per file, holding each attribute the DICOM dictionary knows as
 * {@code <Element tag="index" value="v1\v2"/>}. A series it does not hold gives 404. Started as
 * {@code java standin.wavelet.WaveletServer <port> <data folder>} on 127.0.0.1.
 */
public class WaveletServer {

    private static final int SERIES_UID = 426;
    private static final int UNKNOWN_INDEX = 1189;

    private final HttpServer server;
    private final Path folder;

    public WaveletServer(InetSocketAddress address, Path dataFolder) throws IOException {
        folder = dataFolder.resolve("dicom");
        server = HttpServer.create(address, 0);
        server.createContext("/SeriesHeader", this::seriesHeader);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void seriesHeader(HttpExchange exchange) throws IOException {
        try {
            String location = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("location=")) {
                        location = URLDecoder.decode(pair.substring("location=".length()), StandardCharsets.UTF_8);
                    }
                }
            }
            List<DicomObject> images = location == null ? new ArrayList<>() : read(location);
            if (images.isEmpty()) {
                send(exchange, 404, "text/plain", "No series " + location);
                return;
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SeriesHeader>\n");
            for (DicomObject image : images) {
                xml.append("  <Image frame=\"0\">");
                for (Enumeration<TagValue> e = image.enumerateVRs(false); e.hasMoreElements();) {
                    TagValue element = e.nextElement();
                    int index = DDict.lookupDDict(element.getGroup(), element.getElement());
                    String value = index == UNKNOWN_INDEX || element.getGroup() == 0x7fe0 ? null : text(element);
                    if (value != null) {
                        xml.append("<Element tag=\"").append(index).append("\" value=\"").append(escape(value)).append("\"/>");
                    }
                }
                xml.append("</Image>\n");
            }
            xml.append("</SeriesHeader>\n");
            send(exchange, 200, "text/xml", xml.toString());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The images of the series, in file name order. */
    private List<DicomObject> read(String seriesUid) throws IOException {
        List<DicomObject> images = new ArrayList<>();
        if (!Files.isDirectory(folder)) {
            return images;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(p -> p.toString().endsWith(".dcm")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            try (InputStream in = Files.newInputStream(file)) {
                DicomObject object = new DicomObject();
                object.read(in, true);
                if (seriesUid.equals(trim(object.getS(SERIES_UID)))) {
                    images.add(object);
                }
            } catch (DicomException e) {
                System.err.println("wavelet: skipped " + file + ": " + e.getMessage());
            }
        }
        return images;
    }

    /** The values of a plain element joined by backslashes; null for sequences and binary values. */
    private static String text(TagValue element) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < element.size(); i++) {
            Object value = element.getValue(i);
            if (value == null || value instanceof DicomObject || value instanceof byte[] || value.getClass().isArray()) {
                return null;
            }
            if (i > 0) {
                text.append('\\');
            }
            text.append(trim(value.toString()));
        }
        return text.toString();
    }

    private static String trim(String value) {
        return value == null ? null : value.trim().replace("\0", "");
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: WaveletServer <port> <data folder>");
            System.exit(2);
        }
        WaveletServer server = new WaveletServer(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args[0])), Paths.get(args[1]));
        server.start();
        System.out.println("Stand-in wavelet image server on 127.0.0.1:" + server.getPort());
    }
}
