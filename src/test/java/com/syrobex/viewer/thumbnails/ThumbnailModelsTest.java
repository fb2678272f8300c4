package com.syrobex.viewer.thumbnails;

import static org.junit.jupiter.api.Assertions.assertNull;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import javax.swing.JRootPane;

import org.junit.jupiter.api.Test;

import sun.misc.Unsafe;

/**
 * The thumbnail model of a viewing frame goes with the frame: a frame that only its model holds
 * is collected.
 */
class ThumbnailModelsTest {

    @Test
    void frameHeldOnlyByItsModelIsCollected() throws Exception {
        WeakReference<ViewingFrame> dropped = new WeakReference<>(modelledFrame());
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(dropped.get());
    }

    /** A frame with its thumbnail model, made without running the frame's constructors. */
    private static ViewingFrame modelledFrame() throws Exception {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        BareFrame frame = (BareFrame) ((Unsafe) unsafe.get(null)).allocateInstance(BareFrame.class);
        frame.giveRootPane();
        ThumbnailModels.forFrame(frame);
        return frame;
    }

    /** A viewing frame that holds nothing but a root pane; its constructor is never run. */
    private static final class BareFrame extends ViewingFrame {
        private static final long serialVersionUID = 1L;

        BareFrame() {
            super(null, null, null);
        }

        void giveRootPane() {
            rootPane = new JRootPane();
        }
    }
}
