package com.syrobex.viewer.im;

import Viewer.Preferences.PreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Settings pane for chat notifications. It maps one checkbox plus two radio groups onto the
 * separate popup, flashing and chat-popup flags in NotificationPreferences.
 */
public class MessagingPreferencePane extends PreferencePane {

	private final NotificationPreferences notificationPreferences;

	private JCheckBox soundCheckBox;
	private JCheckBox openChatDialogCheckBox;
	JRadioButton inFrontRadio;
	private JRadioButton minimizedRadio;
	private JCheckBox switchToNewCheckBox;
	private JRadioButton activeRadio;
	private JRadioButton inactiveRadio;

	protected MessagingPreferencePane(NotificationPreferences notificationPreferences,
			PreferenceNodeInterface imPrefNode) {
		super(LocalizedStrings.getString("InstantMessagingPreferencePane.Messaging.PreferencePane.Title"),
				imPrefNode);
		this.notificationPreferences = notificationPreferences;
	}

	@Override
	protected void initComponents() {
		JLabel notificationLabel = new JLabel(LocalizedStrings
				.getString("InstantMessagingPreferencePane.Notifications.Label"));
		JPanel notificationPanel = new JPanel();
		notificationPanel.setBorder(new EmptyBorder(15, 10, 0, 0));
		notificationPanel.setLayout(new BoxLayout(notificationPanel, BoxLayout.PAGE_AXIS));

		openChatDialogCheckBox = new JCheckBox(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.OpenChatDialog.CheckBox.Label"));
		minimizedRadio = new JRadioButton(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.Minimized.RadioButton.Label"));
		inFrontRadio = new JRadioButton(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.InFrontOfMelvavo.RadioButton.Label"));
		inactiveRadio = new JRadioButton(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.InactiveForTextEntry.RadioButton.Label"));
		activeRadio = new JRadioButton(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.ActiveForTextEntry.RadioButton.Label"));
		switchToNewCheckBox = new JCheckBox(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.SwitchToNewMessage.CheckBox.Label"));
		soundCheckBox = new JCheckBox(LocalizedStrings.getString(
		"InstantMessagingPreferencePane.Sound.CheckBox.Label"));

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(notificationLabel);

		notificationPanel.add(openChatDialogCheckBox);

		JPanel openChatPanel = new JPanel();
		openChatPanel.setBorder(new EmptyBorder(5, 20, 5, 0));
		openChatPanel.setLayout(new BoxLayout(openChatPanel, BoxLayout.PAGE_AXIS));
		// The text-entry radios only apply when the dialog opens in front, so they follow both the
		// checkbox and the in-front choice.
		openChatDialogCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean spawnDialog = ((AbstractButton) e.getSource()).getModel().isSelected();
				updatePopupOptions(spawnDialog);
				updateTextEntryOptions(spawnDialog && inFrontRadio.isSelected());
			}
		});
		// Minimized and in-front share a group, so picking minimized fires DESELECTED here and
		// disables the text-entry radios.
		inFrontRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateTextEntryOptions(true);
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					updateTextEntryOptions(false);
				}
			}
		});
		ButtonGroup inFrontOrMinimizedGroup = new ButtonGroup();
		inFrontOrMinimizedGroup.add(minimizedRadio);
		inFrontOrMinimizedGroup.add(inFrontRadio);
		openChatPanel.add(minimizedRadio);
		openChatPanel.add(inFrontRadio);

		JPanel activationPanel = new JPanel();
		activationPanel.setBorder(new EmptyBorder(0, 25, 5, 0));
		activationPanel.setLayout(new BoxLayout(activationPanel, BoxLayout.PAGE_AXIS));
		ButtonGroup activeOrNotButtonGroup = new ButtonGroup();
		activeOrNotButtonGroup.add(inactiveRadio);
		activeOrNotButtonGroup.add(activeRadio);
		activationPanel.add(inactiveRadio);
		activationPanel.add(activeRadio);
		openChatPanel.add(activationPanel);

		notificationPanel.add(openChatPanel);
		notificationPanel.add(switchToNewCheckBox);
		notificationPanel.add(soundCheckBox);
		add(notificationPanel);

		// Stored popup and flashing flags are separate. Either one being true means the
		// dialog-opening option is on.
		boolean showCheckedOptions = notificationPreferences.isPopupEnabled()
				|| notificationPreferences.isFlashingEnabled();
		// The enabling runs before the radios are set. updatePopupOptions picks in-front when the
		// option is on and neither radio is chosen yet.
		openChatDialogCheckBox.setSelected(showCheckedOptions);
		updatePopupOptions(showCheckedOptions);
		updateTextEntryOptions(showCheckedOptions);

		// Later selection changes here fire the in-front listener, which updates the text-entry
		// radios again.
		inFrontRadio.setSelected(notificationPreferences.isPopupEnabled());
		minimizedRadio.setSelected(notificationPreferences.isFlashingEnabled());
		inactiveRadio.setSelected(notificationPreferences.isChatPopupEnabled());
		if (!inFrontRadio.isSelected() && !minimizedRadio.isSelected()) {
			inFrontRadio.setSelected(notificationPreferences.isPopupEnabled());
		}
		soundCheckBox.setSelected(notificationPreferences.isSoundEnabled());
		switchToNewCheckBox.setSelected(notificationPreferences.isSwitchTabEnabled());

		revalidate();
	}

	/**
	 * Enables or disables the active/inactive pair. When enabled, it defaults to active if neither
	 * is selected, so the group is never left empty.
	 */
	final void updateTextEntryOptions(boolean enable) {
		inactiveRadio.setEnabled(enable);
		activeRadio.setEnabled(enable);
		if (enable && !activeRadio.isSelected() && !inactiveRadio.isSelected()) {
			activeRadio.setSelected(true);
		}
	}

	/**
	 * When enabled and neither radio is selected, it defaults to in-front, so a choice always
	 * exists while the option is on.
	 */
	protected void updatePopupOptions(boolean enable) {
		inFrontRadio.setEnabled(enable);
		minimizedRadio.setEnabled(enable);
		if (enable && !inFrontRadio.isSelected() && !minimizedRadio.isSelected()) {
			inFrontRadio.setSelected(true);
		}
	}

	@Override
	protected void savePreferences() {
		notificationPreferences.setSoundEnabled(soundCheckBox.isSelected());
		notificationPreferences.setSwitchTabEnabled(switchToNewCheckBox.isSelected());
		// The shared group keeps popup and flashing from both being true. Clearing the checkbox
		// writes both as false. For example, checked with minimized stores flashing true, popup
		// false and chat popup false.
		notificationPreferences.setPopupEnabled(openChatDialogCheckBox.isSelected()
				&& inFrontRadio.isSelected());
		notificationPreferences.setFlashingEnabled(openChatDialogCheckBox.isSelected()
				&& minimizedRadio.isSelected());
		// Chat popup is stored true only with the checkbox on, in-front chosen and inactive
		// chosen.
		notificationPreferences.setChatPopupEnabled(openChatDialogCheckBox.isSelected()
				&& inFrontRadio.isSelected() && inactiveRadio.isSelected());
	}

}
