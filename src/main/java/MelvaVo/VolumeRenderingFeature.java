/*
 * Holds per-session volume rendering state: a lazily built VolumeLoaderManager and the
 * "/AdvancedVisualization" preference node, where the MPR mode layout is kept. Loading the class
 * sets the rendering library's global logger and the physical memory figure that ServiceChooser
 * uses. The constructor looks up the preference node and registers a RenderableFactoryImpl for
 * FoviaResliceDataset. The first getLoaderManager call builds a ServiceChooser from session limits
 * and storage settings and wraps the session in a Provider. It then creates the manager and
 * registers it with FoviaLoaderRegistry. close reverses that registration and clears the field, so
 * a later call builds a new manager.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Imaging.Dataset.SystemMemoryInfo;
import Viewer.Load.ProxySettingsResolver;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;
import Viewer.View3D.Fovia.FoviaLoaderRegistry;
import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayout.MprModeLayoutType;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager.Provider;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager.ThreadContext;
import com.syrobex.volumerendering.lib.logging.Logger;

import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Provides access to the {@link VolumeLoaderManager} instance and stores VR specific preferences.
 */
public class VolumeRenderingFeature extends FeatureSessionState {
    /**
     * One static context is shared by all instances; it needs no setup and runs each callable
     * directly on the calling thread.
     */
    private static ThreadContext threadContext = new ThreadContext() {
        @Override
        public void tryPopulateIfEmpty() {
            // nothing to populate
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T executeWithThreadContext(Callable<T> callable) throws Exception {
            try {
                return callable.call();
            } catch (Throwable throwable) {
                // Checked and runtime exceptions are rethrown unchanged; any other Throwable, such
                // as an Error, is wrapped in a RuntimeException, so the declared Exception
                // signature holds.
                if (throwable instanceof Exception) {
                    throw (Exception)throwable;
                }
                throw new RuntimeException(throwable);
            }
        }
    };

    private final PreferenceNodeInterface preferences;
    private VolumeLoaderManager loaderManager;

    static {
        Logger.setGlobalLogger(new Logger(DebugEventRecorder.create(ViewerLog.getLogger())));
        if (PlatformUtilities.isLinux()) {
            // On Linux the figure is fixed at 2147483648 bytes (2^31, i.e. 2 GiB) instead of being
            // read from SystemMemoryInfo.
            ServiceChooser.setPhysicalMemoryInBytes(2147483648L);
        } else {
            ServiceChooser.setPhysicalMemoryInBytes(SystemMemoryInfo.getInstance().getPhysicalMemoryInBytes());
        }
    }

    /**
     * @param session reference to the viewer session.
     */
    public VolumeRenderingFeature(ViewerSession session) {
        super(session);
        // Needs the session set by super first, since the user preferences come from getSession().
        preferences = getPreferenceNode(getSession().getUserPreferences());
        // registerFactory is static, so each constructed feature registers a new factory instance
        // for the same dataset class.
        registerFactory();
    }

    /**
     * @return the {@link VolumeLoaderManager} instance associated with this feature.
     */
    public VolumeLoaderManager getLoaderManager() {
        // Built on the first call and reused until close sets the field back to null.
        if (loaderManager == null) {
            ViewerSession session = getSession();
            // Service lookup is requested only when the session enables both lookup and remote
            // volume rendering.
            final boolean serviceLookup = session.isVolumeRenderingServiceLookup() && session.isRemoteVolumeRenderingEnabled();
            final boolean localIsolate = DicomStorageSettings.getInstance().isLocalIsolateEnabled();
            final boolean noJBoss = DicomStorageSettings.getInstance().isJBossDisabled();
            final int minimumCpus = session.getMinimumCpusForLocalVolumeRendering();
            final long minimumPhysicalMemory = session.getMinimumPhysicalMemoryForLocalVolumeRenderingInMB();
            final long max32BitVolumeSize = session.getMaximumVolumeSizeFor32bitForLocalVolumeRenderingInMB();
            Provider provider = createProvider(session);
            ServiceChooser chooser = new ServiceChooser(provider, serviceLookup, minimumCpus, minimumPhysicalMemory, max32BitVolumeSize,
                localIsolate, noJBoss);

            // The same Provider instance feeds both the chooser and the manager, so both see one
            // username, base URL and token source.
            loaderManager = new VolumeLoaderManager(session.getUsername(), session.getBaseUrl(), chooser, provider, threadContext);
            // This registration is paired with the unregister call in close.
            FoviaLoaderRegistry.register(loaderManager, chooser);
        }
        return loaderManager;
    }

    @Override
    public void close() {
        if (loaderManager != null) {
            loaderManager.close();
            // The manager is closed before it is unregistered and the field is cleared; clearing
            // the field lets getLoaderManager build a new one.
            FoviaLoaderRegistry.unregister(loaderManager);
            loaderManager = null;
        }
    }

    /**
     * Changes the MPR Mode layout.
     * @param layoutType specifies the new layout type.
     */
    public void setMprModeLayout(MprModeLayoutType layoutType) {
        // The stored layout is read first and passed as the third argument, next to the new
        // layout's enum name.
        preferences.put("Mpr Mode Layout", layoutType.name(), getMprModeLayout().name());
    }

    /**
     * Returns the MPR Mode layout type.
     * @return MPR mode layout type.
     */
    public MprModeLayoutType getMprModeLayout() {
        // Falls back to TWO_BY_TWO when nothing is stored; a stored string that names no constant
        // makes valueOf throw IllegalArgumentException.
        return MprModeLayoutType.valueOf(preferences.get("Mpr Mode Layout", MprModeLayoutType.TWO_BY_TWO.name()));
    }

    /**
     * Returns if the viewer has been enabled for 3D
     * @return indicator if the viewer has 3D priveleges.
     */
    public boolean hasBasic3dPrivilege() {
        return getSession().hasPrivilege(PrivilegeSet.BASIC_3D);
    }

    private Provider createProvider(final ViewerSession session) {
        return new Provider() {
            @Override
            public String getUsername() {
                return session.getUsername();
            }

            @Override
            public URL getBaseUrl() {
                return session.getBaseUrl();
            }

            @Override
            public ProxyConnectionParameters requestAuthorization(URI aURI) {
                // Non-interactive sessions get null; otherwise the URI's host and port are the
                // destination, and a URI without an explicit port gives -1.
                return session.isInteractive() ? configureProxy(aURI.getHost(), aURI.getPort()) : null;
            }

            @Override
            public String getAuthorizationToken() {
                return session.getAuthToken();
            }
        };
    }

    /**
     * Takes the session's proxy parameters, sets the destination, then keeps the resolver's proxy
     * type only if the resolver says a proxy is needed for that host, port and SSL setting;
     * otherwise the type becomes NO_PROXY.
     */
    final ProxyConnectionParameters configureProxy(String host, int port) {
        ProxyConnectionParameters params = getSession().getProxyConnectionParameters();
        params.setDestinationHost(host);
        params.setDestinationPort(port);
        // The type is computed from the proxy host, the wavelet proxy port and the SSL flag before
        // deciding whether it applies.
        ProxyType type = ProxySettingsResolver.getInstance().getProxyType(params.getProxyHost(),
            params.getWaveletProxyPort(), params.useSsl());
        params.setProxyType(ProxySettingsResolver.getInstance().isProxyRequired(host, port, params.useSsl()) ? type : ProxyType.NO_PROXY);
        return params;
    }

    @SuppressWarnings("unused")
    private static ProxyConnectionListener createProxyListener(final ProxyType proxyType) {
        // The listener ignores connection and authorization failures and always reports the proxy
        // type it was created with.
        return new ProxyConnectionListener() {
            @Override
            public void proxyConnectionFailed(String aMessage, Throwable aThrowable) {
                // do nothing
            }

            @Override
            public void proxyAuthorizationFailed(String aMessage) {
                // do nothing
            }

            @Override
            public ProxyType getProxyType() {
                return proxyType;
            }
        };
    }

    private static void registerFactory() {
        ApplicationController.registerFactory(FoviaResliceDataset.class, createFactory());
    }

    public static RenderableFactoryImpl createFactory() {
        return new RenderableFactoryImpl();
    }

    /**
     * Returns the parent viewer preference node given the user preferences.
     * @param preferences user preferences root node.
     * @return the preference node associated with this feature.
     */
    public static PreferenceNodeInterface getPreferenceNode(PreferencesRoot preferences) {
        // Both the constructor and outside callers use this path to reach the feature's
        // preferences under the user root.
        return preferences.getNode("/AdvancedVisualization");
    }
}
