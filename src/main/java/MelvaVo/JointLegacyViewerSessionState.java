/*
 * Keeps the per-session state for the external web viewer: a context facade created with a fixed
 * context id, a resolver that maps studies onto that context, and a lazily created web launcher. A
 * layout listener on the session requests an unforced patient-context update whenever the data
 * order changes. Every update is dropped until getWebLauncher has created the launcher, so the
 * context is only driven after the viewer has been launched in this session. On Linux the launcher
 * is a no-op; elsewhere it is an embedded browser window that uses the "/JLVFeature" preference
 * node. close unregisters the listener and leaves the context.
 */
package MelvaVo;

import static com.syrobex.tools.lib.PlatformUtilities.isLinux;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Launch3rdParty.ExternalViewerFeatureState;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderListener;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.webbrowser.NoopWebLauncher;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.viewer.integration.JFrameEmbeddedWebBrowserLauncher;

import java.util.Optional;

public class JointLegacyViewerSessionState extends ExternalViewerFeatureState {
    /**
     * Suffix of the control-file setting that holds the viewer's base URL; readSetting adds the
     * "JointLegacyViewer-" prefix.
     */
    private static String serverBaseUrlKey = "ServerBaseURL";

    private final CaradigmFacade context;
    private final PatientContextResolver patientResolver;
    private final DataOrderListener layoutListener;

    private Optional<WebLauncher> webLauncher = Optional.empty();

    public JointLegacyViewerSessionState(ViewerSession session, String name) {
        super(session, name, "Joint Legacy Viewer");
        // getContextId returns a constant, so it can be called here before the other fields are
        // set.
        context = new CaradigmFacade(getContextId());
        patientResolver= new PatientContextResolver(context);

        layoutListener = createLayoutListener();
        // Registered for the life of the session state; close removes it again.
        getSession().addListener(DataOrderEvent.class, layoutListener);
    }

    @Override
    public void close() {
        getSession().removeListener(DataOrderEvent.class, layoutListener);
        // Leaving the context after unregistering means no layout event can rejoin it during
        // close.
        context.leaveContext();
        super.close();
    }

    private DataOrderListener createLayoutListener() {
        return new DataOrderListener() {

            @Override
            public void onLayoutChanged(DataOrderEvent event) {
                updatePatientContext(event.getFrame(), false);
            }
        };
    }

    public void updatePatientContext(ViewerFrame frame, boolean force) {
        // An empty launcher means the viewer was never launched in this session, so layout and
        // frame events have no context to drive.
        if(!webLauncher.isPresent()) {
            return;
        }

        patientResolver.updateContext(frame, force);
    }

    public WebLauncher getWebLauncher() {
        if(!webLauncher.isPresent()) {
            // Created once and then reused; later calls return the same instance.
            webLauncher = isLinux() ? Optional.of(new NoopWebLauncher()) :
                                      Optional.of(new JFrameEmbeddedWebBrowserLauncher(
                                              getSession().getUserPreferences().getPreferenceNodes().preferenceNodeInterface("/JLVFeature")));
        }

        return webLauncher.get();
    }

    public CaradigmFacade getContext() {
        return context;
    }

    @Override
    public String getBaseUrl() {
        return this.readSetting(serverBaseUrlKey);
    }

    public String getContextId() {
        // Constant context id, used both for the facade and by the launcher's configuration check.
        return "MelvaVo#";
    }

    private String readSetting(String key) {
        // Example: key "ServerBaseURL" is read as "JointLegacyViewer-ServerBaseURL" from the
        // "MelvaVo3rdParty" section.
        String settingName = "JointLegacyViewer-" + key;
        // Reads the setting as a string value from the control file's third-party section.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", settingName);
    }


}
