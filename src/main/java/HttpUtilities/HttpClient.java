package HttpUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import DataStructures.Pair;

import com.google.common.base.Optional;

/**
 * Plain HTTP GET and POST requests with text bodies (UTF-8).
 */
public final class HttpClient {

    /** The time-out used when none is given, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    private HttpClient() {
    }

    /**
     * The status, message and body of an HTTP answer.
     */
    public static final class HttpResponse {
        private final int code;
        private final String message;
        private final String content;

        public HttpResponse(int code, String message, String content) {
            this.code = code;
            this.message = message;
            this.content = content;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Sends a GET request and returns the answer, whatever its status.
     *
     * @throws IOException if the server cannot be reached
     */
    public static HttpResponse sendGetRequest(URL url, Optional<Integer> timeoutMillis) throws IOException {
        HttpURLConnection connection = open(url, timeoutMillis);
        try {
            int code = connection.getResponseCode();
            return new HttpResponse(code, connection.getResponseMessage(), readBody(connection, code));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the body (form-encoded unless a content type is given) and returns the answer's body.
     *
     * @throws IOException if the server cannot be reached or does not answer with a 2xx status
     */
    public static String sendPostRequest(URL url, String body, Optional<String> contentType) throws IOException {
        return post(url, body, Optional.<Integer>absent(),
                Pair.newPair("Content-Type", contentType.or("application/x-www-form-urlencoded; charset=UTF-8")));
    }

    /**
     * Posts the body with the given request headers and returns the answer's body.
     *
     * @throws IOException if the server cannot be reached or does not answer with a 2xx status
     */
    @SafeVarargs
    public static String sendPostRequest(URL url, String body, Optional<Integer> timeoutMillis,
            Pair<String, String>... headers) throws IOException {
        return post(url, body, timeoutMillis, headers);
    }

    @SafeVarargs
    private static String post(URL url, String body, Optional<Integer> timeoutMillis, Pair<String, String>... headers)
            throws IOException {
        HttpURLConnection connection = open(url, timeoutMillis);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Pair<String, String> header : headers) {
                connection.setRequestProperty(header.getFirst(), header.getSecond());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String answer = readBody(connection, code);
            if (code / 100 != 2) {
                throw new IOException("Server answered " + code + " " + connection.getResponseMessage() + " to " + url);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(URL url, Optional<Integer> timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int timeout = timeoutMillis.or(DEFAULT_TIMEOUT_MILLIS).intValue();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }

    private static String readBody(HttpURLConnection connection, int code) throws IOException {
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
