/*
 * Dialog that hosts a TemplateManagementPanel above a progress bar and a Close button. Showing it
 * centres it on the parent and starts a template load; closing, whether through the button or
 * cancel, asks the panel to cancel loading and then disposes the window.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TemplateManagementDialog extends EnhancedDialog {

    private static final String titleText = TemplateLocalization.localize("TemplateManagementDialog.ManageTemplates.Title");
    private final TemplateManagementPanel templateList;
    private final Frame parentFrame;

    public TemplateManagementDialog(Frame parent, boolean modal, RoamingTemplateService service) {
        super(parent, titleText, modal);
        this.parentFrame = parent;
        // The same progress panel goes to both the management panel and the south content panel, so
        // both refer to one instance.
        final TaskProgressPanel progressPanel = new TaskProgressPanel(0, 100);
        templateList = new TemplateManagementPanel(service, progressPanel);
        final JPanel contentPanel = createContentPanel(progressPanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(templateList, BorderLayout.CENTER);
        getContentPane().add(contentPanel, BorderLayout.SOUTH);
        setSize(750, 560);
    }

    private JButton createCloseButton() {
        final JButton closeButton = new JButton(TemplateLocalization.localize("TemplateManagementDialog.Close.Button.Text"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Close goes through cancel, so loading is cancelled before the dialog is
                // disposed.
                cancel();
            }
        });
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
        // Centring and reloading happen before super.show(), because showing a modal dialog blocks
        // until it closes.
        GuiUtilities.centerWindowOnParent(parentFrame, this);
        refreshTemplates();
        super.show();
    }

    @Override
    public void cancel() {
        // Loading is cancelled first and then ok() disposes; calling ok alone disposes without
        // cancelling.
        templateList.cancelLoading();
        ok();
    }

    @Override
    public void ok() {
        // Both closing paths end here in dispose.
        super.dispose();
    }

    /**
     * Also called by show() each time the dialog is displayed.
     */
    public void refreshTemplates() {
        templateList.loadTemplates();
    }
}
