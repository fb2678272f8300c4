package Viewer.Load;

import com.syrobex.lib.waveletclient.ProxyType;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides, per image-server destination, whether connections go through a proxy and of which
 * type. Destinations and proxies registered by the session take precedence; otherwise the
 * platform's proxy settings are asked.
 */
public final class ProxySettingsResolver {
    private static final ProxySettingsResolver INSTANCE = new ProxySettingsResolver();

    private final Map<String, Boolean> destinations = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, ProxyType> proxies = new ConcurrentHashMap<String, ProxyType>();
    private volatile boolean systemProxies;

    private ProxySettingsResolver() {
    }

    public static ProxySettingsResolver getInstance() {
        return INSTANCE;
    }

    /** Lets the platform's proxy settings decide for destinations not registered. */
    public void useSystemProxies() {
        systemProxies = true;
    }

    public void registerDestination(String host, int port, boolean useSsl, boolean useProxy) {
        destinations.put(key(host, port, useSsl), useProxy);
    }

    public void registerProxy(String host, int port, boolean useSsl, ProxyType proxyType) {
        if (host != null && !host.isEmpty()) {
            proxies.put(key(host, port, useSsl), proxyType);
        }
    }

    /** Whether connections to the destination need a proxy. */
    public boolean requiresProxy(String host, int port, boolean useSsl) {
        Boolean registered = destinations.get(key(host, port, useSsl));
        if (registered != null) {
            return registered;
        }
        if (!systemProxies || host == null || host.isEmpty()) {
            return false;
        }
        List<Proxy> list = ProxySelector.getDefault().select(URI.create((useSsl ? "https" : "http") + "://" + host + ":" + port));
        for (Proxy proxy : list) {
            if (proxy.type() != Proxy.Type.DIRECT) {
                return true;
            }
        }
        return false;
    }

    public boolean isProxyRequired(String host, int port, boolean useSsl) {
        return requiresProxy(host, port, useSsl);
    }

    /** Type of the proxy at the address: as registered, NO_PROXY without a proxy host, else the wavelet proxy. */
    public ProxyType resolveProxyType(String proxyHost, int proxyPort, boolean useSsl) {
        if (proxyHost == null || proxyHost.trim().isEmpty()) {
            return ProxyType.NO_PROXY;
        }
        ProxyType registered = proxies.get(key(proxyHost, proxyPort, useSsl));
        if (registered != null) {
            return registered;
        }
        if (systemProxies) {
            for (Proxy proxy : ProxySelector.getDefault().select(URI.create("http://" + proxyHost + ":" + proxyPort))) {
                if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                    return ProxyType.HTTP_PROXY;
                }
            }
        }
        return ProxyType.WAVELET_PROXY;
    }

    public ProxyType getProxyType(String proxyHost, int proxyPort, boolean useSsl) {
        return resolveProxyType(proxyHost, proxyPort, useSsl);
    }

    private static String key(String host, int port, boolean useSsl) {
        return (host == null ? "" : host.toLowerCase()) + ":" + port + (useSsl ? "/ssl" : "");
    }
}
