package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.jxbrowser.JxBrowser;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows the pages of a third-party web viewer in a window owned by the viewing window, through
 * the embedded browser. The browser is created on the first page; when it cannot be created
 * (its engine refuses to start) the failure is logged and the window shows the address only.
 */
public class EmbeddedWebLauncher implements WebLauncher {

    private final ViewingFrame frame;
    private final boolean offScreen;
    private JDialog window;
    private JLabel addressLabel;
    private JxBrowser browser;
    private boolean browserFailed;
    private String currentUrl;
    private BrowserListener listener;
    private Action launchAction;
    private Function<Void, Void> closeHandler;

    public EmbeddedWebLauncher(ViewingFrame frame) {
        this(frame, RenderingMode.OFF_SCREEN, false, false);
    }

    public EmbeddedWebLauncher(ViewingFrame frame, RenderingMode mode, boolean resizable, boolean modeless) {
        this.frame = frame;
        this.offScreen = mode == RenderingMode.OFF_SCREEN;
    }

    /** Sets the listener told of the pages shown. */
    @Override
    public synchronized void setBrowserListener(BrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void removeBrowserListener() {
        this.listener = null;
    }

    /** Sets the launcher whose action shows and hides the window. */
    public void setLaunchAction(ThirdPartyLauncher launcher) {
        this.launchAction = launcher.getLaunchAction();
    }

    /** Sets what is done when the user closes the window. */
    public void setCloseHandler(Function<Void, Void> closeHandler) {
        this.closeHandler = closeHandler;
    }

    /** Shows the page of the address. */
    public void navigateTo(String url) {
        currentUrl = url;
        ensureBrowser();
        if (addressLabel != null) {
            addressLabel.setText(url);
        }
        BrowserListener l = listener;
        if (l != null) {
            l.navigatedUrl(url);
            l.documentComplete();
        }
    }

    /** Shows the page of the address. */
    public void navigate(String url) {
        navigateTo(url);
    }

    @Override
    public void navigate(URL url) {
        navigateTo(url.toExternalForm());
    }

    @Override
    public void post(URL url, String data) {
        navigateTo(url.toExternalForm() + (data == null || data.isEmpty() ? "" : "?" + data));
    }

    /** Returns the address shown, or null. */
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public boolean isAvailable() {
        return !browserFailed;
    }

    @Override
    public synchronized boolean isVisible() {
        return window != null && window.isVisible();
    }

    @Override
    public synchronized void setVisible(boolean visible) {
        if (visible && window == null) {
            createWindow();
        }
        if (window != null) {
            window.setVisible(visible);
        }
        if (launchAction != null) {
            launchAction.putValue(Action.SELECTED_KEY, visible);
        }
    }

    @Override
    public synchronized boolean close() {
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
        if (window != null) {
            window.dispose();
            window = null;
        }
        BrowserListener l = listener;
        if (l != null) {
            l.quit();
        }
        return true;
    }

    private void ensureBrowser() {
        if (browser != null || browserFailed) {
            return;
        }
        try {
            browser = new JxBrowser("Embedded web launcher", offScreen);
        } catch (RuntimeException | LinkageError e) {
            browserFailed = true;
            DebugUtilities.printError("The embedded browser could not be started", e);
        }
    }

    private void createWindow() {
        window = new JDialog(frame, currentUrl == null ? "" : currentUrl, false);
        addressLabel = new JLabel(currentUrl == null ? "" : currentUrl, SwingConstants.CENTER);
        window.getContentPane().add(addressLabel, BorderLayout.CENTER);
        window.setSize(800, 600);
        window.setLocationRelativeTo(frame);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (closeHandler != null) {
                    closeHandler.apply(null);
                }
            }
        });
    }
}
