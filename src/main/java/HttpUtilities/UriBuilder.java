package HttpUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds a URL from a base URL, a path and query parameters (URL-encoded, in the order added;
 * null values are left out).
 */
public class UriBuilder {

    private final String base;
    private final StringBuilder query = new StringBuilder();

    public UriBuilder(URL baseUrl, String path) {
        String text = baseUrl.toExternalForm();
        if (text.endsWith("/") && path.startsWith("/")) {
            text = text.substring(0, text.length() - 1);
        } else if (!text.endsWith("/") && !path.isEmpty() && !path.startsWith("/")) {
            text = text + "/";
        }
        this.base = text + path;
    }

    public UriBuilder addParameter(String name, String value) {
        if (value == null) {
            return this;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    /**
     * Adds a parameter whose name already carries its own separator (for example
     * {@code "KEY=[a]:"}): the name goes in as it is, followed by the encoded value.
     */
    public UriBuilder addPrefixedParameter(String prefix, String value) {
        if (value == null) {
            return this;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(prefix).append(encode(value));
        return this;
    }

    /** The encoded parameters, without the leading '?'. */
    public String getQuery() {
        return query.toString();
    }

    /**
     * The URL with its query.
     *
     * @throws IllegalStateException if the result is not a valid URL
     */
    public URL getUrl() {
        try {
            return new URL(toString());
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Not a valid URL: " + base, e);
        }
    }

    @Override
    public String toString() {
        return query.length() == 0 ? base : base + "?" + query;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
