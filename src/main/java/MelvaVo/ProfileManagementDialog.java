/*
 * Builds a dialog with a ProfileManagementPanel in the centre and, beneath it, a progress panel
 * above a single button row. Showing the dialog centres it on its owner and starts a profile load
 * before it becomes visible. Cancel stops any running refresh and then disposes through ok, so
 * both ways of closing end the same way.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/*
 * Dialog listing the roaming profiles of each category
 */
public class ProfileManagementDialog extends EnhancedDialog {
	private static final String title = ProfileMessages.localize( "ProfileManagementDialog.ManageProfiles.Title" );    
    private ProfileManagementPanel profilePanel;   
    private final Frame owner;

    public ProfileManagementDialog(Frame frame, boolean modal, RoamingProfileService roamingProfileService) {
        super(frame, title, modal);               
        owner = frame;
        // This progress panel is shared: the management panel drives it and it is also placed in the
        // bottom area.
        TaskProgressPanel progressPanel = new TaskProgressPanel(0, 100);
        profilePanel = new ProfileManagementPanel(roamingProfileService, progressPanel);        
        JPanel contentPanel = createContentPanel(progressPanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(profilePanel, BorderLayout.CENTER);
        getContentPane().add(contentPanel, BorderLayout.SOUTH);
        setSize(400, 460);
    }
   
    private JButton createCloseButton() {
        JButton closeButton = new JButton(ProfileMessages.localize( "ProfileManagementDialog.Clone.Button.Text" ));
        // The button's action goes to cancel, so pressing it also stops a refresh in progress.
        closeButton.addActionListener(new CancelActionListener(this));
        return closeButton;
    }

    private JPanel createContentPanel(TaskProgressPanel progressPanel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(createCloseButton());
        panel.add(progressPanel, BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }

    @Override
    public void show() {
        GuiUtilities.centerWindowOnParent(owner, this);
        // Loading starts before super.show, because for a modal dialog show blocks until the
        // dialog closes.
        refresh();
        super.show();
    }

    @Override
    public void cancel() {
        profilePanel.cancelRefresh();
        // Delegating to ok keeps a single disposal path for both closing actions.
        ok();
    }

    @Override
    public void ok() {
        super.dispose();
    }

    public void refresh() {
        profilePanel.loadProfiles();
    }    
}
