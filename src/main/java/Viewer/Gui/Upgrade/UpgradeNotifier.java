package Viewer.Gui.Upgrade;

import MelvaVo.MessageBundle;

import Viewer.Util.ViewerLog;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.Component;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Tells the user about an available upgrade. A silent check leaves it pending until the first
 * viewing window is shown.
 */
public final class UpgradeNotifier {

    private static UpgradeResult pending;

    private UpgradeNotifier() {
    }

    /** Keeps the upgrade to be shown with the next window. */
    public static synchronized void setPending(UpgradeResult result) {
        pending = result;
    }

    /** Shows the pending upgrade, once. */
    public static void showIfPending() {
        UpgradeResult result;
        synchronized (UpgradeNotifier.class) {
            result = pending;
            pending = null;
        }
        if (result != null) {
            show(null, result);
        }
    }

    /** Offers the upgrade; when accepted, its download page is opened in the browser. */
    public static void show(Component parent, UpgradeResult result) {
        String message = MessageFormat.format(MessageBundle.getString("UpgradeNotifier.UpgradeAvailable.Message"),
                result.getAvailableVersion(), result.getCurrentVersion());
        int choice = JOptionPane.showConfirmDialog(parent, message, MessageBundle.getString("UpgradeNotifier.UpgradeAvailable.Title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (choice != JOptionPane.YES_OPTION || result.getDownloadUrl() == null) {
            return;
        }
        try {
            new UrlLauncher(result.getDownloadUrl(), "iv-upgrade", true).launch();
        } catch (IOException e) {
            ViewerLog.error("Unable to open the upgrade page " + result.getDownloadUrl(), e);
        }
    }
}
