/*
 * Turns a fast burst of keystrokes, opened and closed by Ctrl+G presses, into an accession number
 * and opens the matching order. enable installs one application-wide AWT key listener and replaces
 * any earlier one, and disable removes it. The listener starts collecting on a Ctrl+G press,
 * appends each typed character while the gaps stay within the timeout, and on the next Ctrl+G
 * press passes the collected text to lookupAndOpenOrder. That method asks the worklist adapter for
 * the patient ID and then either shows an error dialog or opens the order.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.OrderLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public class BarcodeScanner {
    /**
     * isScanTerminator tests VK_G with CTRL_MASK directly rather than reading this constant, so
     * changing one does not change the other.
     */
    public static final ShortcutKeysSequence shortcut =
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_G);

    /**
     * This is the longest allowed gap since the start press or the last typed character, counted
     * in milliseconds. For example, if the last character came at 1000 and the next event comes at
     * 1600, then 600 > 500 and the scan is dropped.
     */
    private static final long scanTimeoutMillis = 500; // milliseconds

    /**
     * Holds the currently installed listener and is null while scanning is disabled. The static
     * field is shared by enable and disable.
     */
    private static AWTEventListener listener = null;

    private BarcodeScanner() {}

    public static void enable(
            WorklistFeatureAdapter adapter,
            ViewerSession session,
            MainframeWindow mainframe) {
        DebugManager.getDefault().printTrace("Barcode scan is enabled");

        // Removing the old listener first keeps at most one listener installed, so a second enable
        // call does not process each key twice. Toolkit ignores a null listener, so the first call
        // is harmless.
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        listener = createListener(adapter, session, mainframe);
        // KEY_EVENT_MASK limits delivery to key events, which the cast to KeyEvent in
        // eventDispatched relies on. Events arrive from every window of the application.
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
    }

    public static void disable() {
        DebugManager.getDefault().printTrace("Barcode scan is disabled");

        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        listener = null;
    }

    private static AWTEventListener createListener(
            WorklistFeatureAdapter adapter,
            ViewerSession session,
            MainframeWindow mainframe) {
        return new AWTEventListener() {
            // Holds the characters typed since the start press. It is cleared when a new scan
            // starts, not when a scan fails.
            private StringBuffer buffer;
            private boolean scanning;
            private long lastKeyTime;
            // Swallows the single key event that follows each Ctrl+G press, at both the start and
            // the end of a scan.
            private boolean suppressNextEvent;

            {
                buffer = new StringBuffer();
            }

            public void eventDispatched(AWTEvent event) {
                KeyEvent ke = (KeyEvent)event;

                if (suppressNextEvent) {
                    suppressNextEvent = false;
                    ke.consume();
                } else if (scanning) {
                    // If it has been too long after the last scan key then clean up
                    long time = System.currentTimeMillis();

                    // A timed-out event is not consumed, so it reaches the focused component as
                    // normal input.
                    if ((time - lastKeyTime) > scanTimeoutMillis) {
                        DebugManager.getDefault().printTrace("Barcode scan failed");
                        scanning = false;
                        return;
                    }

                    // While scanning, every key event is consumed. Only KEY_TYPED characters are
                    // kept and only they refresh lastKeyTime, so press and release events do not
                    // extend the timeout.
                    ke.consume();
                    if (isScanTerminator(ke)) {
                        String orderId = buffer.toString();

                        DebugManager.getDefault().printTrace("Barcode scanned input: " + orderId);
                        scanning = false;
                        suppressNextEvent = true;
                        lookupAndOpenOrder(adapter, session, mainframe, orderId);
                        // we're done
                    } else if (ke.getID() == KeyEvent.KEY_TYPED) {
                        lastKeyTime = System.currentTimeMillis();
                        buffer.append(ke.getKeyChar());
                    }
                    //throw away keypresses when scanning
                } else if (isScanTerminator(ke)) {
                    // While the session is locked the start press is not consumed and no scan
                    // begins.
                    if (session.isLocked()) {
                        return;
                    }

                    // Start scanning and don't pass this key to anyone else.
                    DebugManager.getDefault().printTrace("Barcode scan started");
                    suppressNextEvent = true;
                    scanning = true;
                    ke.consume();
                    lastKeyTime = System.currentTimeMillis();
                    // Clears text left over from an earlier scan, including one that timed out.
                    buffer.setLength(0);
                }
            }
        };
    }

    static void lookupAndOpenOrder(
            final WorklistFeatureAdapter adapter,
            final ViewerSession session,
            final MainframeWindow mainframe,
            final String accession) {
        // The patient lookup is wrapped as a Callable. Its result is handed to handleSuccess
        // through EVENT_THREAD_INVOKER, so the dialog and the launch go through that invoker.
        CallableUtilities.execute(
                new Callable() {

                    @Override
                    public Object call() throws Exception {
                        return adapter.getPatientId(accession);
                    }
                },
                new CallAdapter() {

                    @Override
                    public void handleSuccess(Object result) {
                        // A null patient ID means no order has this accession. The localized
                        // message gets the accession substituted into its format.
                        if (result == null) {
                            final String message =
                                    String.format(
                                            Messages.getLocalizedString(
                                                    "BarcodeScannerOrderLauncher.FailedToFindOrderWithAccNum.MessageDialog.Message"),
                                            accession);

                            JOptionPane.showMessageDialog(
                                    mainframe, message, null, JOptionPane.ERROR_MESSAGE);
                        } else {
                            OrderLauncher.openOrderByAccession((String)result, accession, session, "", WorklistLoadType.UNKNOWN_INTENTION, Optional.empty());
                        }
                    }
                },
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+G does not match. Only the
     * KEY_PRESSED event counts.
     */
    static boolean isScanTerminator(KeyEvent ke) {
        return ke.getID() == KeyEvent.KEY_PRESSED
                && ke.getKeyCode() == KeyEvent.VK_G
                && ke.getModifiers() == KeyEvent.CTRL_MASK;
    }
}
