package Viewer.Util;

import MelvaVo.LoginSecurity;
import MelvaVo.ProductInfo;

import Viewer.Load.DatasetLoaderManager;
import Viewer.Preferences.LanguageType;
import Viewer.Session.SessionManager;

import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application-wide context: the product settings, the display language chosen on the command
 * line, the global data sources, the services, and the switches of optional functions.
 */
public final class ViewerContext {

    private static final ViewerContext INSTANCE = new ViewerContext();

    private final Settings settings = new Settings();
    private final DataSourceManager dataSourceManager = new DataSourceManager();
    private final LoginSecurityProvider loginSecurityProvider = new LoginSecurityProvider();
    private final DataSourceMonitor dataSourceMonitor = new DataSourceMonitor();
    private volatile boolean localSearch;

    private ViewerContext() {
    }

    public static ViewerContext getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Sets the display language by name and applies its locale. */
    public void setLanguage(String languageName) {
        LanguageType language = LanguageType.lookup(languageName);
        RuntimeUtilities.setDisplayLanguageLocale(language.getLocale());
        ViewerLog.info("Display language set to " + language.name() + " from the command line.");
    }

    /** Whether the local DICOM store is searched as a data source. */
    public void setLocalSearch(boolean localSearch) {
        this.localSearch = localSearch;
    }

    public boolean isLocalSearch() {
        return localSearch;
    }

    /** The data sources shared by all sessions (the local DICOM store among them). */
    public DataSourceManager getDataSources() {
        return dataSourceManager;
    }

    public DataSourceManager getDataSourceManager() {
        return dataSourceManager;
    }

    /** The dataset loaders of the current session. */
    public DatasetLoaderManager getDatasetLoaderManager() {
        return SessionManager.getInstance().getSession().getDatasetLoaderManager();
    }

    public ViewerServices getServices() {
        return ViewerServices.getInstance();
    }

    public ViewerServices getApplicationServices() {
        return ViewerServices.getInstance();
    }

    public LoginSecurityProvider getLoginSecurityProvider() {
        return loginSecurityProvider;
    }

    public DataSourceMonitor getDataSourceMonitor() {
        return dataSourceMonitor;
    }

    public boolean isDicomSearchExtensionEnabled() {
        return OptionsManager.getInstance().isDicomSearchExtensionEnabled();
    }

    public boolean isOutgoingTrackingEnabled() {
        return OptionsManager.getInstance().isOutgoingTrackingEnabled();
    }

    /** The product's settings. */
    public static final class Settings {

        /** The product name. */
        public String getName() {
            return ProductInfo.getAppName();
        }
    }

    /** Gives the login security registered by an installed extension, if one is. */
    public static final class LoginSecurityProvider {

        private volatile Optional<LoginSecurity> loginSecurity = Optional.empty();

        public void register(LoginSecurity security) {
            loginSecurity = Optional.ofNullable(security);
        }

        public boolean isAvailable() {
            return loginSecurity.isPresent();
        }

        public LoginSecurity getLoginSecurity() {
            return loginSecurity.get();
        }
    }

    /** Keeps the remote data sources in use, and lets them go when a session disconnects. */
    public static final class DataSourceMonitor {

        private final Set<DataSource> sources = ConcurrentHashMap.newKeySet();

        public void watch(DataSource source) {
            sources.add(source);
        }

        public void release(DataSource source) {
            if (sources.remove(source)) {
                ViewerLog.info("Released data source " + source);
            }
        }
    }
}
