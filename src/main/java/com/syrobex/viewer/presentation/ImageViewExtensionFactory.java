package com.syrobex.viewer.presentation;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Gives each image view of a frame an extension that marks the view's display as changed when the
 * user works on it with the mouse, so that saving knows there is something to save.
 */
class ImageViewExtensionFactory {

    private final ViewingFrame frame;

    ImageViewExtensionFactory(ViewingFrame frame) {
        this.frame = frame;
    }

    Object createExtension(final ImageView view) {
        MouseAdapter extension = new MouseAdapter() {
            private boolean dragged;

            @Override
            public void mouseDragged(MouseEvent e) {
                dragged = true;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragged) {
                    dragged = false;
                    markChanged(view);
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                markChanged(view);
            }
        };
        view.addMouseListener(extension);
        view.addMouseMotionListener(extension);
        view.addMouseWheelListener(extension);
        return extension;
    }

    private void markChanged(ImageView view) {
        if (view.getDisplayState() != null && frame.isShowing()) {
            view.getDisplayState().setChanged(true);
        }
    }
}
