/*
 * Holds the four profile action buttons passed in by the caller and turns each one on or off for
 * the item currently selected in the profile list. The constructor stacks the buttons in one
 * column at the top. updateButtons is called again whenever the selection or the list's enabled
 * state changes, so the button states follow the last item passed in.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class ProfileButtonPanel extends JPanel {

	private final JButton useButton;
	private final JButton cloneButton;
	private final JButton deleteButton;
	private final JButton resetButton;

	public ProfileButtonPanel(JButton useButton, JButton cloneButton, JButton deleteButton, JButton resetButton) {
		this.useButton = useButton;
		this.cloneButton = cloneButton;
		this.deleteButton = deleteButton;
		this.resetButton = resetButton;
		setLayout(new BorderLayout());

		JPanel buttonsLayoutPanel = new JPanel();
		// Four rows, one column and 5 pixels between rows. Placing this grid at NORTH keeps the
		// buttons at their preferred height instead of stretching them down the panel.
		buttonsLayoutPanel.setLayout(new GridLayout(4, 1, 0, 5));
		buttonsLayoutPanel.add(this.useButton);
		buttonsLayoutPanel.add(this.cloneButton);
		buttonsLayoutPanel.add(this.deleteButton);
		buttonsLayoutPanel.add(this.resetButton);
		add(buttonsLayoutPanel, BorderLayout.NORTH);
	}

	public void updateButtons(ProfileListItem selectedItem) {
		// With no selection every action is off, and the delete tooltip is cleared so that no
		// stale reason stays visible.
		if (selectedItem == null) {
			useButton.setEnabled(false);
			cloneButton.setEnabled(false);
			deleteButton.setEnabled(false);
			deleteButton.setToolTipText(null);
			resetButton.setEnabled(false);
		} else {
			cloneButton.setEnabled(true);
			resetButton.setEnabled(true);

			// The profile in use can be neither activated again nor deleted, and its delete
			// tooltip says why; clone and reset stay available.
			if (selectedItem.isInUse()) {
				useButton.setEnabled(false);
				deleteButton.setEnabled(false);
				String determineMessage = ProfileMessages.localize("ProfileListControlPanel.ProfileInUse.CannotDelete.Button1.Tooltip.Message");
				String toolTip = GuiUtilities.getToolTip(ProfileMessages.localize("ProfileListControlPanel.ProfileDeletionNotAllowed.Button1.Tooltip.Title"), determineMessage);
				deleteButton.setToolTipText(toolTip);
			} else {
				useButton.setEnabled(true);

				// A profile named like its template counts as template-backed and keeps delete
				// disabled. For example, "Default" on template "Default" cannot be deleted, while
				// "Default copy" on the same template can.
				if (!selectedItem.isBackedByTemplate()) {
					deleteButton.setEnabled(true);
					deleteButton.setToolTipText(null);
				} else {
					deleteButton.setEnabled(false);
					String determineMessage = ProfileMessages.localize("ProfileListControlPanel.ProfileListControlPanel.SystemCreatedProfile.CannotDelete.Button2.Tooltip.Message");
					String toolTip = GuiUtilities.getToolTip(ProfileMessages.localize("ProfileListControlPanel.DeletionNotAllowed.Button2.Tooltip.Title"), determineMessage);
					deleteButton.setToolTipText(toolTip);
				}
			}
		}
	}
}
