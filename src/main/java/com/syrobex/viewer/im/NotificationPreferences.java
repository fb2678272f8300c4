package com.syrobex.viewer.im;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Reads and writes notification flags on a preference node. The literal key strings identify
 * stored values, so renaming one drops what users saved.
 */
public class NotificationPreferences {

	/**
	 * Only popups are on by default.
	 */
	private static final boolean POPUP_ENABLED_DEFAULT = true;
	private static final boolean SOUND_ENABLED_DEFAULT = false;
	private static final boolean FLASHING_ENABLED_DEFAULT = false;
	private static final boolean CHAT_POPUP_ENABLED_DEFAULT = false;
	private static final boolean SWITCH_TAB_ENABLED_DEFAULT = false;

	private final PreferenceNodeInterface preferenceNode;

	public NotificationPreferences(final PreferenceNodeInterface preferenceNode) {
		this.preferenceNode = preferenceNode;
	}

	public PreferenceNodeInterface getPreferenceNode() {
		return preferenceNode;
	}

	public boolean isSoundEnabled() {
		return preferenceNode.getBoolean("Sound Notification Enabled",
				SOUND_ENABLED_DEFAULT);
	}

	public void setSoundEnabled(final boolean soundEnabled) {
		// The third argument is the default: a value equal to it is not stored.
		preferenceNode.putBoolean("Sound Notification Enabled", soundEnabled,
				SOUND_ENABLED_DEFAULT);
	}

	public boolean isPopupEnabled() {
		return preferenceNode.getBoolean("Popup Notification Enabled",
				POPUP_ENABLED_DEFAULT);
	}

	public void setPopupEnabled(final boolean popupEnabled) {
		preferenceNode.putBoolean("Popup Notification Enabled", popupEnabled,
				POPUP_ENABLED_DEFAULT);
	}

	public boolean isFlashingEnabled() {
		return preferenceNode.getBoolean("Flashing Notification Enabled",
				FLASHING_ENABLED_DEFAULT);
	}

	public void setFlashingEnabled(final boolean popupEnabled) {
		preferenceNode.putBoolean("Flashing Notification Enabled",
				popupEnabled, FLASHING_ENABLED_DEFAULT);
	}

	public boolean isChatPopupEnabled() {
		return preferenceNode.getBoolean("Chat Popup Activation Enabled",
				CHAT_POPUP_ENABLED_DEFAULT);
	}

	public void setChatPopupEnabled(final boolean chatPopupEnabled) {
		preferenceNode.putBoolean("Chat Popup Activation Enabled",
				chatPopupEnabled, CHAT_POPUP_ENABLED_DEFAULT);
	}

	public boolean isSwitchTabEnabled() {
		return preferenceNode.getBoolean("Switch Tab Notification Enabled",
				SWITCH_TAB_ENABLED_DEFAULT);
	}

	public void setSwitchTabEnabled(final boolean switchTabEnabled) {
		preferenceNode.putBoolean("Switch Tab Notification Enabled",
				switchTabEnabled, SWITCH_TAB_ENABLED_DEFAULT);
	}

}
