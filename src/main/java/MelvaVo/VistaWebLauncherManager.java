package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

/**
 * Opens VistaWeb for the patient of the active image, in one browser window per session. The
 * browser posts the VistaWeb login of the user (site code, DUZ, user name and SSN, shared or
 * personal as the preferences say) with the patient id to the server base URL, as a form:
 * {@code SiteCode=..&DUZ=..&UserName=..&SSN=..&PatientID=..}. A launch for the patient already
 * shown brings the window back; one for another patient replaces it.
 *
 * <p>The helper classes {@link VistaWebBrowserFactory}, {@link VistaWebBrowserListener} and
 * {@link VistaWebBrowserOpenCheck} create the browser, follow its window and read its state.
 */
public class VistaWebLauncherManager extends ThirdPartyLauncher {

    final VistaWebSessionState state;
    private final WebLauncherFactory factory;

    public VistaWebLauncherManager(VistaWebSessionState state, ViewingFrame frame) {
        super(frame, state);
        this.state = state;
        this.factory = new VistaWebBrowserFactory(this);
    }

    @Override
    public void launch() {
        SeriesView viewport = getFrame().getActiveViewport();
        ImageDataset dataset = viewport == null ? null : viewport.getImageDataset();
        if (dataset == null) {
            DebugUtilities.printWarning("VistaWeb: no image selected");
            return;
        }
        try {
            openBrowser(dataset.getSeriesHeader().getPatientId());
        } catch (IllegalStateException e) {
            // No browser could be made (no COM on this platform): the launch fails with a message.
            state.closeLauncher();
            DebugUtilities.printError("VistaWeb: the launch failed", e);
            SwingUtilities.invokeLater(() -> getFrame().showError(e.getMessage(), "VistaWeb"));
        }
    }

    /** Whether the browser window is open now; read on the event thread. */
    boolean isBrowserOpen() {
        WebLauncher launcher = state.getLauncher();
        return launcher != null && launcher.isVisible();
    }

    /** The settings changed: the open browser is closed, so the next launch logs in again. */
    public void reloadSettings() {
        state.closeLauncher();
    }

    private void openBrowser(String patientId) {
        AtomicBoolean open = new AtomicBoolean();
        EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(new VistaWebBrowserOpenCheck(this, open));
        synchronized (state) {
            if (open.get() && patientId != null && patientId.equals(state.getPid())) {
                state.getLauncher().setVisible(true);
                return;
            }
            state.closeLauncher();
        }
        URL url;
        try {
            url = new URL(String.valueOf(state.getServerBaseUrl()));
        } catch (MalformedURLException e) {
            DebugUtilities.printWarning("VistaWeb: server base URL is not set or not valid: " + state.getServerBaseUrl());
            return;
        }
        WebLauncher launcher = factory.createLauncher();
        launcher.setBrowserListener(new VistaWebBrowserListener(this, launcher));
        state.attachLauncher(launcher, patientId);
        launcher.post(url, formData(patientId));
    }

    private String formData(String patientId) {
        return "SiteCode=" + encode(state.getEffectiveSiteCode())
            + "&DUZ=" + encode(state.getEffectiveDuz())
            + "&UserName=" + encode(state.getEffectiveUserName())
            + "&SSN=" + encode(state.getEffectiveSsn())
            + "&PatientID=" + encode(patientId);
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
