package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The volume loaders the 3D views use, each with the chooser that decides where it renders.
 */
public final class FoviaLoaderRegistry {
    private static final Map<VolumeLoaderManager, ServiceChooser> LOADERS = new ConcurrentHashMap<VolumeLoaderManager, ServiceChooser>();

    private FoviaLoaderRegistry() {
    }

    public static void register(VolumeLoaderManager loaderManager, ServiceChooser chooser) {
        LOADERS.put(loaderManager, chooser);
    }

    public static void unregister(VolumeLoaderManager loaderManager) {
        LOADERS.remove(loaderManager);
    }
}
