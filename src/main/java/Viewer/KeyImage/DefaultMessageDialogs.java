package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.FrameWindow;

/**
 * Shows messages as dialogs over the window of the view they concern.
 */
class DefaultMessageDialogs implements MessageDialogs {

    @Override
    public void showMessage(FrameWindow window, String message, String title, int messageType) {
        MultiMonitorOptionDialog.showMessageDialog(window == null ? null : window.getOwnerWindow(), message, title, messageType);
    }
}
