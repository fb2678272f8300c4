/*
 * Fetches a series header from the image server over HTTP and turns the XML answer into a header
 * object. getSeriesHeader opens the request through open, which chooses the target and proxy and
 * adds the credential headers. It then checks the status, and parse reads the body into per-image
 * tag maps wrapped in XmlSeriesHeader. Every I/O or parsing failure reaches the caller as a
 * J2cProtocolException, and a 404 answer gives null.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of the image server's series-header request. The request is an HTTP(S) GET of
 * {@code /SeriesHeader?location=...} on the wavelet server's host and port, with the session's
 * JWT as a bearer token; through a wavelet proxy the request goes to the proxy with the real
 * destination in {@code X-Destination}. The answer is XML:
 *
 * <pre>
 * &lt;SeriesHeader&gt;
 *   &lt;Image frame="0"&gt;&lt;Element tag="63" value="1.2.3"/&gt;...&lt;/Image&gt;
 * &lt;/SeriesHeader&gt;
 * </pre>
 *
 * where tag is the DICOM dictionary index and multiple values are separated by backslashes.
 * HTTP 404 means the server has no header for the location.
 */
public final class WaveletSeriesHeaderClient {
    private WaveletSeriesHeaderClient() {
    }

    /** The series header at the location, or null when the server has none. */
    public static SeriesHeader getSeriesHeader(WaveletConnectionParameters connection, Object location, int timeoutMs)
            throws J2cProtocolException {
        // Any IOException from connecting, reading the status or reading the body is wrapped with
        // the connection's toString for context.
        try {
            // A null location is sent as the text "null".
            HttpURLConnection http = open(connection, String.valueOf(location), timeoutMs);
            try {
                int status = http.getResponseCode();
                // A missing header is a normal result, so 404 returns null before any body is
                // read.
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    return null;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new J2cProtocolException("Image server answered " + status + " " + http.getResponseMessage()
                            + " for series header " + location, null);
                }
                // The stream is closed after parsing, and disconnect then runs in finally on every
                // path, including the early null return and the thrown error.
                try (InputStream in = http.getInputStream()) {
                    return parse(in);
                }
            } finally {
                http.disconnect();
            }
        } catch (IOException e) {
            throw new J2cProtocolException("Series header request to " + connection + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * For a direct connection or an HTTP proxy, the URL names the real destination. For a wavelet
     * proxy, the URL names the proxy and the destination goes in a header.
     */
    private static HttpURLConnection open(WaveletConnectionParameters c, String location, int timeoutMs) throws IOException {
        String host = c.getDestinationHost();
        int port = c.getDestinationPort();
        Proxy proxy = Proxy.NO_PROXY;
        if (c.getProxyType() == ProxyType.HTTP_PROXY) {
            // An HTTP proxy uses httpProxyPort, while a wavelet proxy uses waveletProxyPort.
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(c.getProxyHost(), c.getHttpProxyPort()));
        } else if (c.getProxyType() == ProxyType.WAVELET_PROXY) {
            host = c.getProxyHost();
            port = c.getWaveletProxyPort();
        }
        URL url = new URL((c.useSsl() ? "https" : "http") + "://" + host + ":" + port + "/SeriesHeader?location="
                + URLEncoder.encode(location, StandardCharsets.UTF_8.name()));
        HttpURLConnection http = (HttpURLConnection) url.openConnection(proxy);
        http.setConnectTimeout(timeoutMs);
        http.setReadTimeout(timeoutMs);
        http.setRequestProperty("User-Agent", c.getAgentName());
        // Each credential header is sent only when its value is non-null and non-empty, so the
        // default empty fields add no headers.
        if (c.getJwt() != null && !c.getJwt().isEmpty()) {
            http.setRequestProperty("Authorization", "Bearer " + c.getJwt());
        }
        if (c.getSessionId() != null && !c.getSessionId().isEmpty()) {
            http.setRequestProperty("X-Session-Id", c.getSessionId());
        }
        if (c.getUsername() != null && !c.getUsername().isEmpty()) {
            http.setRequestProperty("X-User", c.getUsername());
        }
        if (c.getProxyType() == ProxyType.WAVELET_PROXY) {
            // The destination is written as host:port taken from the destination fields, because
            // the URL points at the proxy.
            http.setRequestProperty("X-Destination", c.getDestinationHost() + ":" + c.getDestinationPort());
        }
        return http;
    }

    /**
     * Collects every Image element in document order, each with its frame number and a
     * tag-to-value map. Any exception is reported as a malformed header.
     */
    static SeriesHeader parse(InputStream in) throws J2cProtocolException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The parser rejects any document that contains a DOCTYPE declaration.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(in);
            NodeList images = document.getDocumentElement().getElementsByTagName("Image");
            List<Map<Integer, String>> values = new ArrayList<Map<Integer, String>>();
            List<Integer> frames = new ArrayList<Integer>();
            for (int i = 0; i < images.getLength(); i++) {
                Element image = (Element) images.item(i);
                String frame = image.getAttribute("frame");
                // A missing frame attribute counts as frame 0. A non-numeric one throws and is
                // caught below.
                frames.add(frame.isEmpty() ? 0 : Integer.parseInt(frame));
                Map<Integer, String> elements = new HashMap<Integer, String>();
                NodeList list = image.getElementsByTagName("Element");
                for (int j = 0; j < list.getLength(); j++) {
                    Element e = (Element) list.item(j);
                    // If a tag appears twice in one image, the later value replaces the earlier
                    // one. A missing or non-numeric tag attribute fails the whole parse.
                    elements.put(Integer.valueOf(e.getAttribute("tag")), e.getAttribute("value"));
                }
                values.add(elements);
            }
            return new XmlSeriesHeader(values, frames);
        } catch (Exception e) {
            throw new J2cProtocolException("Malformed series header: " + e.getMessage(), e);
        }
    }

    /** A series header read from the server's XML answer. */
    private static final class XmlSeriesHeader extends AbstractSeriesHeader {
        /**
         * images and frames are parallel lists: index i in both refers to the same Image element.
         */
        private final List<Map<Integer, String>> images;
        private final List<Integer> frames;

        XmlSeriesHeader(List<Map<Integer, String>> images, List<Integer> frames) {
            this.images = images;
            this.frames = frames;
        }

        @Override
        protected void checkIndex(int index) {
            if (index < 0 || index >= images.size()) {
                throw new IndexOutOfBoundsException("No image " + index);
            }
        }

        @Override
        public int getNumberOfImages() {
            return images.size();
        }

        @Override
        public int getImageFrameNumber(int imageIndex) {
            checkIndex(imageIndex);
            return frames.get(imageIndex);
        }

        @Override
        public Object getElementValue(int imageIndex, int tag) {
            // With no images, every index gives null, so this check must come before any list
            // access.
            if (images.isEmpty()) {
                return null;
            }
            // A negative index reads the first image.
            String value = images.get(imageIndex < 0 ? 0 : imageIndex).get(tag);
            if (value == null) {
                return null;
            }
            // Backslash-separated values come back as a String array, so "1\2" gives {"1","2"}. A
            // single value stays a String.
            return value.indexOf('\\') >= 0 ? value.split("\\\\") : value;
        }
    }
}
