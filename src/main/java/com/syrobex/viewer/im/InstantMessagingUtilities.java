package com.syrobex.viewer.im;

import GuiUtilities.Util.WindowUtilities;

import MelvaVo.BroadcastDialog;
import MelvaVo.BroadcastIQ;
import MelvaVo.BroadcastRecipient;
import MelvaVo.Recipient;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.chat.ContactSelectionDialog;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.Credentials;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.JidFactory;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;

/**
 * Static helpers for chat dialogs, presence and broadcasts.
 */
public class InstantMessagingUtilities {

	private static final String GROUP_LABEL = LocalizedStrings
			.getString("InstantMessagingUtilities.Group.Label");

	private static final String SPECIALTY_LABEL = LocalizedStrings
			.getString("InstantMessagingUtilities.Specialty.Label");

	static final String ICON_FILE = "instant_messaging_40X16.png";
	static final String ICON_20_FILE = "instant_messaging_20.png";

	static RosterContact openChatWindow(final JComponent owner,
			final RosterSearcher rosterSearcher, final RosterModel rosterModel) {
		// Returns null unless owner sits inside a JFrame.
		final Window parentWindow = SwingUtilities.getWindowAncestor(owner);
		if (parentWindow != null) {
			if (parentWindow instanceof JFrame) {
				final JFrame parentFrameWindow = (JFrame) parentWindow;
				final ContactSelectionDialog chatWindow = new ContactSelectionDialog(
						parentFrameWindow, rosterSearcher, rosterModel);
				WindowUtilities.centerWindowOnParent(parentFrameWindow,
						chatWindow);
				chatWindow.setVisible(true);
				// The selection is read right after setVisible, so this relies on the dialog
				// blocking until it is closed.
				return chatWindow.getSelectedEntry();
			}
		}
		return null;
	}

	static void sendPresence(final ChatConnection connection,
			final RosterPresence mode,
			final String statusMsg) {
		final Presence presence = mode.getPresence();
		// A blank status message is left off, and the presence is sent without text.
		if (!StringCheck.isStringBlank(statusMsg)) {
			presence.setStatus(statusMsg);
		}
		connection.sendPacket(presence);
	}

	static void sendBroadcast(final ChatConnection connection,
			final Credentials credentials,
			final JComponent owner, final ChatConnectionFeatures featureManager) {
		// Each missing precondition returns silently with nothing sent: username, enclosing
		// JFrame, the broadcast feature, or its data.
		if (credentials != null && !StringCheck.isStringBlank(credentials.getUsername())) {
			final Window parentWindow = SwingUtilities.getWindowAncestor(owner);
			if (parentWindow != null && parentWindow instanceof JFrame) {
				if (!featureManager
						.isFeatureSupported(ChatConnectionFeatures.ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)) {
					return;
				}

				// The feature data lists the groups and specialties that can be offered as
				// recipients.
				final BroadcastIQ broadcast = (BroadcastIQ) featureManager
						.getFeatureData(ChatConnectionFeatures.ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
				if (broadcast == null) {
					return;
				}

				final Set<Recipient> recipients = createRecipientSet(broadcast);

				final JFrame parentFrame = (JFrame) parentWindow;
				final BroadcastDialog broadcastDialog = new BroadcastDialog(
						parentFrame, recipients);
				WindowUtilities.centerWindowOnParent(parentFrame, broadcastDialog);
				broadcastDialog.setVisible(true);

				final Set<Recipient> mesageRecipients = broadcastDialog
						.getSelectedRecipients();
				final String statusMessage = broadcastDialog.getMessage();

				// Sends only when there is a non-blank message and at least one selected
				// recipient.
				if (!StringCheck.isStringBlank(statusMessage)
						&& !mesageRecipients.isEmpty()) {
					final String localJid = JidFactory.createJid(credentials);

					final BroadcastIQ message = new BroadcastIQ(localJid,
							statusMessage);

					// Each recipient writes its own group or specialty id into the outgoing IQ.
					for (final Recipient recipient : mesageRecipients) {
						((BroadcastRecipient) recipient).addTo(message);
					}
					DebugManager.getDefault().printTrace("Broadcasting the following message: " + message.toXML());
					connection.sendPacket(message);
				}
			}
		}
	}

	public static MouseListener createPopupListener(final JButton button,
			final JPopupMenu menu) {
		// Both press and release are checked because the popup trigger fires on different events
		// depending on the platform.
		return new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				maybeShowPopup(e);
			}

			public void mouseReleased(final MouseEvent e) {
				maybeShowPopup(e);
			}

			private void maybeShowPopup(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
	}

	/**
	 * Groups are shown green and specialties yellow. A null broadcast gives an empty set.
	 */
	private static Set<Recipient> createRecipientSet(final BroadcastIQ broadcast) {
		final Set<Recipient> recipients = Sets.newHashSet();

		if (broadcast == null) {
			return recipients;
		}

		for (final String groupId : broadcast.getGroupIds()) {
			recipients.add(new BroadcastRecipient(GROUP_LABEL, groupId,
					Color.GREEN) {

				@Override
				public void addTo(final BroadcastIQ broadcast) {
					broadcast.addGroupId(getId());
				}
			});
		}

		for (final String speciatlyId : broadcast.getSpecialtyIds()) {
			recipients.add(new BroadcastRecipient(SPECIALTY_LABEL,
					speciatlyId, Color.YELLOW) {

				@Override
				public void addTo(final BroadcastIQ broadcast) {
					broadcast.addSpecialtyId(getId());
				}
			});
		}

		return recipients;
	}

}
