/*
 * Routes a button's action event to the dialog's cancel method, which stops any running refresh
 * and then disposes the dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final ProfileManagementDialog dialog;

    CancelActionListener(ProfileManagementDialog profileManagementDialog) {
        dialog = profileManagementDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.cancel();
    }
}
