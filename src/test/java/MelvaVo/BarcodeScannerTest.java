package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * A keyboard-wedge scanner types an accession number between two Ctrl+G presses into the started
 * program (whose worklist, the stand-in worklist component, enabled the scanner): the order of
 * that accession opens in a viewing window.
 */
class BarcodeScannerTest {

    @Test
    void accessionTypedBetweenTwoCtrlGOpensItsOrder() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewerSession session = viewer.getSession();
        Component target = RunningViewer.onEventThread(() -> session.getMainframeModel().getFrames().iterator().next());

        ViewingFrame frame = viewer.awaitOrderWindow("A1001", () -> {
            EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            long when = System.currentTimeMillis();
            queue.postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, when, InputEvent.CTRL_MASK, KeyEvent.VK_G, (char) 7));
            queue.postEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, when, InputEvent.CTRL_MASK, KeyEvent.VK_UNDEFINED, (char) 7));
            for (char c : "A1001".toCharArray()) {
                queue.postEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
            }
            queue.postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, when, InputEvent.CTRL_MASK, KeyEvent.VK_G, (char) 7));
        });

        assertEquals("P1001", frame.getLoadLifetimeManager().getWorkflowItemId().getPatientId());
        assertEquals("A1001", frame.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber());
    }
}
