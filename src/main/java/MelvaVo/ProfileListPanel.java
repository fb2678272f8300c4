/*
 * Shows one category's profiles in a list beside the use, clone, delete and reset buttons, and
 * turns each press into a background call on RoamingProfileService. A handler reads the list's
 * selection and asks for confirmation or a new name where needed. It then wraps the service call
 * in an AbstractTaskCallable and hands it, with a ProfileTaskListener, to the
 * ProfileListRefresher. The listener applies the result to the model, reloads the list from
 * partial results filtered to this category, and on an exception logs it, reports it and marks the
 * list unavailable. Every load ends by re-selecting the category's default profile, so the in-use
 * mark follows the service.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GenericListCellRenderer;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import Viewer.Util.ViewerLog;

class ProfileListPanel extends JPanel {

	 /**
	  * Painted over the list when profiles could not be loaded; the next successful load clears
	  * it.
	  */
	 static final String LIST_UNAVAILABLE_TEXT = ProfileMessages.localize("ProfileListPanel.ListNotAvailable.Background.Text");

	private static final ImageIcon warningIcon = IconLoader.loadIcon("warning.png", 15, 15);
	final ProfileListModel model;
	final ProfileList list;
	private final ProfileButtonPanel buttonPanel;
	final RoamingProfileService profileService;
	final Category category;
	/**
	 * Runs each profile action's task and feeds its outcome to the listener passed with it.
	 */
	private final ProfileListRefresher taskRunner;

	public ProfileListPanel(RoamingProfileService profileService, Category category, ProfileListRefresher taskRunner) {
		this.profileService = profileService;
		this.category = category;
		this.taskRunner = taskRunner;
		setLayout(new BorderLayout());

		model = new ProfileListModel();
		list = new ProfileList(model);
		// Single selection matches the button panel, which acts on one item at a time.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Skips events sent while the selection is still changing, so the buttons update
				// once for the final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				updateButtons(getSelectedItem());
			}
		});

		JButton useProfileButton = new JButton(ProfileMessages.localize("ProfileListPanel.UseProfile.Button.Text"));
		JButton cloneButton = new JButton(ProfileMessages.localize("ProfileListPanel.Clone.Button.Text"));
		JButton deleteButton = new JButton(ProfileMessages.localize("ProfileListPanel.Delete.Button.Text"));
		JButton resetButton = new JButton(ProfileMessages.localize("ProfileListPanel.Reset.Button.Text"));
		buttonPanel = new ProfileButtonPanel(useProfileButton, cloneButton, deleteButton, resetButton);

		useProfileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each handler re-reads the selection when it fires, and with nothing selected the
				// press does nothing.
				if (getSelectedItem() == null) {
					return;
				}

				activateProfileInBackground(getSelectedItem().getProfileIdentifier());
			}
		});

		cloneButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ProfileListItem item = getSelectedItem();
				if (item == null) {
					return;
				}
				promptForCloneName(item.getProfileIdentifier(), item.getTemplateIdentifier());
			}
		});
		deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ProfileListItem item = getSelectedItem();
				if (item == null) {
					return;
				}

				// OK_OPTION is 0, so only the first option, the delete choice, starts the
				// deletion; Cancel (index 1) or any other result does nothing.
				if (confirmDelete(item) == JOptionPane.OK_OPTION) {
					deleteProfileInBackground(item.getProfileIdentifier());
				}
			}
		});

		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ProfileListItem item = getSelectedItem();
				if (item == null) {
					return;
				}

				if (confirmReset(item) == JOptionPane.OK_OPTION) {
					resetProfileInBackground(item.getProfileIdentifier());
				}
			}
		});

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new GridBagLayout());
		innerPanel.add(createListPanel(list), new GridBagBuilder().setLocation(0, 0)
				.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(10, 10,
						10, 10).setSize(1, 5).getConstraints());
		innerPanel.add(buttonPanel, new GridBagBuilder().setLocation(1, 0)
				.setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).setInsets(10, 5,
						10, 10).setSize(1, 1).getConstraints());
		add(innerPanel, BorderLayout.CENTER);
	}

	private void promptForCloneName(final ProfileIdentifier profileId, final RoamingTemplateIdentifier templateId) {
		// The validator is built on the model's current profiles. The suggested name is derived
		// from the source name and all existing names.
		ProfileNameValidator validator = new ProfileNameValidator(model);
		String initialValue = NameValidator.makeTemplateCopyName(profileId.getProfileName(), model
				.getProfileNames());
		// The window holding this panel must be a JDialog, or the cast throws ClassCastException.
		// A null result from askValue is taken as a cancel.
		ValidatingInputDialog dialog = new ValidatingInputDialog((JDialog) SwingUtilities.windowForComponent(this),
				true, ProfileMessages.localize("ProfileListPanel.CloneProfile.ValidatingInputDialog.Title"),
				ProfileMessages.localize("ProfileListPanel.EnterNewProfileName.ValidatingInputDialog.Message"),
				ProfileMessages.localize("ProfileListPanel.CreateProfile.Button.Text"), initialValue, warningIcon,
				validator);

		dialog.setSize(new Dimension(400, 150));
		dialog.setResizable(false);

		String profileName = dialog.askValue();
		if (profileName != null) {
			// Surrounding spaces are trimmed before the request, so " Work " is cloned as "Work".
			cloneProfileInBackground(profileName.trim(), profileId, templateId);
		}
	}

	public void loadProfiles(final ProfileIdentifierCollection collection) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				// setProfiles builds fresh items with no in-use flag, so refreshSelection must run
				// afterwards to mark the default profile again. Clearing the empty text here is
				// what removes the unavailable message after a successful load.
				model.setProfiles(collection);
				list.setEmptyText(null);
				refreshSelection();
				repaint();
			}
		});
	}

	public void clearProfiles() {
		// Goes through the normal load path. refreshSelection then finds no item, clears the
		// selection and disables the buttons.
		loadProfiles(new ProfileIdentifierCollection());
	}

	void showListUnavailable() {
		clearProfiles();
		// The list is emptied first, and then the unavailable message is painted over it.
		setEmptyText(LIST_UNAVAILABLE_TEXT);
	}

	/**
	 * A profile action's listener: the action's result goes to taskDone, the refreshed profiles
	 * of this panel's category that follow it are loaded into the list.
	 */
	private abstract class ProfileTaskListener extends TemplateTaskListener {

		abstract void taskDone(Object result);

		@Override
		public void handleSuccess(Object result) {
			taskDone(result);
		}

		/**
		 * Each partial result must be a ProfileIdentifierCollection, and it is narrowed to this
		 * panel's category before loading.
		 */
		@Override
		public void handlePartialResult(Object result) {
			loadProfiles(((ProfileIdentifierCollection) result).filterByCategory(category));
		}

		@Override
		public void handleException(Exception e) {
			// Falls back to toString when the exception has no localized message, so the dialog
			// always has text.
			handleError(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(), e);
		}

		@Override
		public void handleFinally() {
			getContext().finish();
		}
	}

	private void runTask(String taskDescription, AbstractTaskCallable task, TemplateTaskListener listener) {
		taskRunner.runTask(taskDescription, task, listener);
	}

	private void deleteProfileInBackground(final ProfileIdentifier profileIdentifier) {
		AbstractTaskCallable task = new AbstractTaskCallable() {

			public Object call()
			throws Exception {
				profileService.deleteProfile(profileIdentifier);
				return null;
			}
		};
		TemplateTaskListener listener = new ProfileTaskListener() {

			public void taskDone(Object result) {
				// The item may already be gone, for example after a reload from a partial result,
				// so a missing item is ignored.
				ProfileListItem item = model.findItem(profileIdentifier);
				if (item == null) {
					return;
				}
				model.removeItem(item);
			}
		};

		String taskDescription = ProfileMessages.localize("ProfileListPanel.DeletingProfile.ProgressDialog.Message");
		runTask(taskDescription, task, listener);
	}

	private void cloneProfileInBackground(final String newProfileName, final ProfileIdentifier sourceProfileId,
			final RoamingTemplateIdentifier templateId) {
		AbstractTaskCallable task = new AbstractTaskCallable() {

			public Object call()
			throws Exception {
				return profileService.cloneProfile(sourceProfileId, templateId, newProfileName);
			}
		};
		TemplateTaskListener listener = new ProfileTaskListener() {

			public void taskDone(Object result) {
				ProfileIdentifier newProfile = (ProfileIdentifier) result;
				// The clone is added with no template, so it renders italic and can be deleted,
				// and addItem re-sorts it into place by name.
				model.addProfile(newProfile, null);
			}
		};

		String taskDescription = ProfileMessages.localize("ProfileListPanel.CloningProfile.ProgressDialog.Message");
		runTask(taskDescription, task, listener);
	}

	private void resetProfileInBackground(final ProfileIdentifier profileIdentifier) {
		AbstractTaskCallable task = new AbstractTaskCallable() {

			public Object call()
			throws Exception {
				profileService.resetProfile(profileIdentifier);
				return null;
			}
		};
		TemplateTaskListener listener = new ProfileTaskListener() {

			// After a reset, the reset profile is marked in use and selected, just as after
			// activation.
			public void taskDone(Object result) {
				ProfileListItem item = model.findItem(profileIdentifier);
				if (item == null) {
					return;
				}

				model.selectProfile(profileIdentifier);
				selectItem(item);
			}
		};
		String taskDescription = ProfileMessages.localize("ProfileListPanel.ResetingProfile.ProgressDialog.Message");
		runTask(taskDescription, task, listener);
	}

	final void activateProfileInBackground(final ProfileIdentifier profileIdentifier) {
		AbstractTaskCallable task = new AbstractTaskCallable() {

			public Object call()
			throws Exception {
				profileService.activateProfile(profileIdentifier);
				return null;
			}
		};
		TemplateTaskListener listener = new ProfileTaskListener() {

			// The model flag is set first, and then the list selection, whose listener updates the
			// buttons for the now in-use item.
			public void taskDone(Object result) {
				ProfileListItem item = model.findItem(profileIdentifier);
				if (item == null) {
					return;
				}

				model.selectProfile(profileIdentifier);
				selectItem(item);
			}
		};

		String taskDescription = ProfileMessages.localize("ProfileListPanel.ActivatingProfile.ProgressDialog.Message");
		runTask(taskDescription, task, listener);
	}

	private void updateButtons(ProfileListItem selectedItem) {
		buttonPanel.updateButtons(selectedItem);
	}

	final ProfileListItem getSelectedItem() {
		// Reads the list's selection, not the model's in-use flag; the two differ when the user
		// selects a profile other than the one in use.
		return (ProfileListItem) list.getSelectedValue();
	}

	Category getCategory() {
		return category;
	}

	void selectItem(ProfileListItem item) {
		// The old selection is cleared first. setSelectedValue finds the item by equals on its
		// identifiers and scrolls it into view.
		list.clearSelection();
		if (item == null) {
			// Updates the buttons directly rather than waiting for a selection event, because
			// clearing an already empty selection may not fire one.
			updateButtons((ProfileListItem) null);
			return;
		}

		list.setSelectedValue(item, true);
	}

	/**
	 * Returns the index of the chosen option, with the delete choice first and preselected; both
	 * the title and the message insert the profile name.
	 */
	final int confirmDelete(ProfileListItem item) {
		String[] options = new String[] { ProfileMessages.localize("ProfileListPanel.Delete.DeleteConfirmationDialog.Option"),
				ProfileMessages.localize("ProfileListPanel.Cancel.DeleteConfirmationDialog.Option") };
		String profileName = item.getProfileIdentifier().getProfileName();
		String message = MessageFormat.format(ProfileMessages.localize(
				"ProfileListPanel.DeleteProfile.DeleteConfirmationDialog.Message"), profileName);
		String title = MessageFormat.format(ProfileMessages.localize(
				"ProfileListPanel.DeleteProfile.DeleteConfirmationDialog.Title"), profileName);
		return MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(this), message, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	final int confirmReset(ProfileListItem item) {
		String[] options = new String[] { ProfileMessages.localize("ProfileListPanel.ResetProfile.ResetConfirmationDialog.Option"),
				ProfileMessages.localize("ProfileListPanel.Cancel.ResetConfirmationDialog.Option") };
		String profileName = item.getProfileIdentifier().getProfileName();
		String title = MessageFormat.format(ProfileMessages.localize(
				"ProfileListPanel.ResetProfile.ResetConfirmationDialog.Title"), profileName);
		String message;

		RoamingTemplateIdentifier templateIdentifier = item.getTemplateIdentifier();
		// With a template, both the profile and template names are passed to the message; without
		// one, only the profile name is passed.
		if (templateIdentifier != null) {
			message = MessageFormat.format(ProfileMessages.localize(
					"ProfileListPanel.ResetProfile.Message1.ResetConfirmationDialog.Message"), profileName,
					templateIdentifier.getTemplateName());
		} else {
			message = MessageFormat.format(ProfileMessages.localize(
					"ProfileListPanel.ResetProfile.Message2.ResetConfirmationDialog.Message"), profileName);
		}

		return MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(this), message, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	private JPanel createListPanel(JList list) {
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		list.setCellRenderer(new GenericListCellRenderer());
		listPanel.add(new JScrollPane(list), BorderLayout.CENTER);

		return listPanel;
	}

	public void setListEnabled(boolean enabled) {
		list.setEnabled(enabled);
		// Disabling the list disables every button by passing null, and enabling restores them
		// from the current selection.
		buttonPanel.updateButtons(enabled ? getSelectedItem() : null);
	}

	private void handleError(String message, Exception ex) {
		// Logs the error, shows it, then marks the list unavailable, and finally sets the buttons
		// from whatever selection remains.
		ViewerLog.logError(message, ex);
		MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(this), message,
				ProfileMessages.localize("ProfileListPanel.15"), JOptionPane.ERROR_MESSAGE);

		showListUnavailable();
		updateButtons(getSelectedItem());
	}

	void setEmptyText(String text) {
		list.setEmptyText(text);
	}

	public void refreshSelection() {
		// The service names the profile in use for this category. If that profile is not in the
		// list, selectItem(null) clears the selection and disables the buttons.
		ProfileIdentifier defaultProfile = profileService.getDefaultProfile(category);
		model.selectProfile(defaultProfile);
		selectItem(model.findItem(defaultProfile));
	}
}
