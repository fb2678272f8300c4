package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Chooses how the client reaches web servers: directly, through the proxies the system
 * configures (automatic), or through one proxy the user gave (manual).
 */
public final class WebProxyManagementUtilities {

    /**
     * How connections go out.
     */
    public enum ProxyConnectionType {
        DIRECT,
        AUTOMATIC,
        MANUAL
    }

    private static final ProxySelector JAVA_DEFAULT = ProxySelector.getDefault();

    private WebProxyManagementUtilities() {
    }

    /** The selector Java had at start-up. */
    public static ProxySelector getJavaDefaultSelector() {
        return JAVA_DEFAULT;
    }

    /**
     * Whether the system proxy settings give a proxy (not a direct connection) for the URL.
     */
    public static boolean areAnyAutomaticProxiesAvailable(URL url) {
        try {
            URI uri = url.toURI();
            for (Proxy proxy : createSystemSelector().select(uri)) {
                if (proxy.type() != Proxy.Type.DIRECT) {
                    return true;
                }
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            DebugUtilities.printWarning("Cannot look up proxies for " + url + ": " + e.getMessage());
        }
        return false;
    }

    /** Uses the system's proxy settings for every connection. */
    public static void setupDefaultAutomaticProxySelector() {
        ProxySelector.setDefault(createSystemSelector());
    }

    /** Sends every connection but local ones through the given proxy. */
    public static void setupDefaultManualProxySelector(String host, int port) {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String target = uri.getHost();
                if (target == null || "localhost".equalsIgnoreCase(target) || target.startsWith("127.")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                DebugUtilities.printWarning("Proxy " + address + " failed for " + uri + ": " + e.getMessage());
            }
        });
    }

    /**
     * The system's proxies: those of the environment ({@code https_proxy}/{@code http_proxy},
     * e.g. {@code http://proxy:3128}) if set, otherwise Java's own selector (which follows the
     * operating system's settings when started with {@code java.net.useSystemProxies=true}).
     */
    private static ProxySelector createSystemSelector() {
        final Proxy http = environmentProxy("http_proxy");
        final Proxy https = environmentProxy("https_proxy");
        if (http == null && https == null) {
            return JAVA_DEFAULT;
        }
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                Proxy proxy = "https".equalsIgnoreCase(uri.getScheme()) && https != null ? https : http;
                return Collections.singletonList(proxy != null ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                DebugUtilities.printWarning("Proxy " + address + " failed for " + uri + ": " + e.getMessage());
            }
        };
    }

    private static Proxy environmentProxy(String name) {
        String value = System.getenv(name);
        if (value == null) {
            value = System.getenv(name.toUpperCase(java.util.Locale.ROOT));
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            URI uri = new URI(value.contains("://") ? value.trim() : "http://" + value.trim());
            if (uri.getHost() == null) {
                return null;
            }
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 80));
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
