package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any button wired to this closes the dialog through cancel(), which stops a running refresh
 * first.
 */
class CancelActionListener implements ActionListener {
    final ProfileManagementDialog dialog;

    CancelActionListener(ProfileManagementDialog profilemanagementdialog) {
        dialog = profilemanagementdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.cancel();
    }
}
