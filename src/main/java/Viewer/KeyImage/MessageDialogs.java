package Viewer.KeyImage;

import Viewer.Gui.Mainframe.FrameWindow;

/**
 * Shows the key image controller's messages to the user.
 */
interface MessageDialogs {

    /** @param messageType a JOptionPane message type */
    void showMessage(FrameWindow window, String message, String title, int messageType);
}
