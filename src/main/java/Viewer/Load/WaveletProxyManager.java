package Viewer.Load;

/**
 * Sets up how image-server connections find their proxy: at start-up the platform's proxy
 * settings are taken into account for destinations the session has not registered.
 */
public final class WaveletProxyManager {
    private static volatile boolean initialized;

    private WaveletProxyManager() {
    }

    public static synchronized void initialize() {
        if (!initialized) {
            ProxySettingsResolver.getInstance().useSystemProxies();
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
