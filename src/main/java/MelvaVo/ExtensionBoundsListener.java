/*
 * Saves the extension window's bounds and maximized state under the "Extension" key in the user's
 * preference node whenever the frame state tracker reports a change. Bounds are saved only when a
 * rectangle is given, while the maximized flag is saved on every call.
 */
package MelvaVo;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.FrameStateTracker.FramePreferenceListener;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

class ExtensionBoundsListener implements FramePreferenceListener {
    final ViewingFrame frame;

    ExtensionBoundsListener(ViewingFrame extensionFrame) {
        this.frame = extensionFrame;
    }

    @Override
    public void viewingFrameChanges(Rectangle windowRect, boolean windowMaximized) {
        PreferenceNodeInterface preferences = frame.getSession().getUserPreferences().getPreferenceNode();
        if (windowRect != null) {
            FrameLocationUtils.saveWindowBounds("Extension", preferences, windowRect);
        }
        FrameLocationUtils.saveWindowMaximized("Extension", preferences, windowMaximized);
    }
}
