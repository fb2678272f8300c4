package com.syrobex.preferences.roaming;

import com.syrobex.datamodels.user.SessionIdProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

/**
 * Keeps preference nodes on the server (the user's roaming profile, and the shared group and global
 * templates), so they follow the user to any workstation. A node is a set of preference paths and
 * values, sent as a properties text to the XML data servlet: GET with action
 * {@code getRoamingProfile}, POST with action {@code saveRoamingProfile}, the node named by the
 * {@code node} parameter.
 */
public class RoamingProfileBackingStore {

    private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";

    private final URL baseUrl;
    private final String username;
    private final SessionIdProvider sessionIdProvider;

    public RoamingProfileBackingStore(URL baseUrl, String username, SessionIdProvider sessionIdProvider) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.sessionIdProvider = sessionIdProvider;
    }

    /**
     * @param nodeName the node, e.g. the user's node name or a shared template node
     * @return the node's stored preferences, path to value; empty for a node never stored
     * @throws BackingStoreException when the server cannot be reached or refuses
     */
    public Map<String, String> load(String nodeName) throws BackingStoreException {
        try {
            HttpURLConnection connection = open("getRoamingProfile", nodeName);
            int status = connection.getResponseCode();
            Map<String, String> result = new TreeMap<>();
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_NO_CONTENT) {
                return result;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new BackingStoreException("Loading roaming profile node " + nodeName + " failed: HTTP " + status);
            }
            Properties properties = new Properties();
            try (InputStream in = connection.getInputStream()) {
                properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
            for (String key : properties.stringPropertyNames()) {
                result.put(key, properties.getProperty(key));
            }
            return result;
        } catch (IOException e) {
            throw new BackingStoreException(e);
        }
    }

    /**
     * Replaces the node's stored preferences.
     *
     * @throws BackingStoreException when the server cannot be reached or refuses
     */
    public void store(String nodeName, Map<String, String> preferences) throws BackingStoreException {
        try {
            Properties properties = new Properties();
            properties.putAll(preferences);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            properties.store(new java.io.OutputStreamWriter(body, StandardCharsets.UTF_8), "Roaming profile node " + nodeName);
            HttpURLConnection connection = open("saveRoamingProfile", nodeName);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_NO_CONTENT) {
                throw new BackingStoreException("Saving roaming profile node " + nodeName + " failed: HTTP " + status);
            }
        } catch (IOException e) {
            throw new BackingStoreException(e);
        }
    }

    private HttpURLConnection open(String action, String nodeName) throws IOException {
        String base = baseUrl.toString().replaceAll("/+$", "");
        URL url = new URL(base + SERVLET_PATH + "?action=" + action
                + "&node=" + URLEncoder.encode(nodeName, StandardCharsets.UTF_8)
                + "&username=" + URLEncoder.encode(username == null ? "" : username, StandardCharsets.UTF_8)
                + "&SID=" + URLEncoder.encode(String.valueOf(sessionIdProvider.getSessionId()), StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        return connection;
    }
}
