package com.syrobex.viewer.im;

import MelvaVo.RosterWindow;

import Viewer.Gui.Statusbar.StatusBar;

import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Status-bar action. Its icon shows the unread count, or the user's presence when nothing is
 * unread.
 */
public class InstantMessagingAction extends AbstractAction {

	private static final String MESSAGE_COUNT_KEY = "messageCount";
	private static final String USER_PRESENCE_KEY = "userPresence";

	private static final String ICON_FILE = "instant_messaging_40X16.png";
	private static final String ICON_NEW_1_FILE = "instant_messaging_new_1_40X16.png";
	private static final String ICON_NEW_2_FILE = "instant_messaging_new_2_40X16.png";
	private static final String ICON_NEW_3_FILE = "instant_messaging_new_3_40X16.png";
	private static final String ICON_NEW_MORE_FILE = "instant_messaging_new_more_40X16.png";

	private final ChatManager chatManager;
	private final ChatContactsListener rosterListener;
	private final StatusBar statusBar;
	private final JFrame parentFrame;
	private final Observer presenceObserver;

	public InstantMessagingAction(final JFrame parentFrame, final ChatManager chatManager,
			final StatusBar statusBar) {
		super();
		this.parentFrame = parentFrame;
		this.chatManager = chatManager;
		this.statusBar = statusBar;
		this.putValue(SMALL_ICON, MelvaVo.IconLoader.getIcon(ICON_FILE));
		this.putValue(Action.LARGE_ICON_KEY, MelvaVo.IconLoader
				.getIcon(ICON_FILE));
		// The count is stored before updateIcon runs, because updateIcon unboxes it and a missing
		// value would throw.
		putValue(MESSAGE_COUNT_KEY, 0);
		putValue(USER_PRESENCE_KEY, chatManager.getUserPresence());

		// Both listeners stay registered with chatManager until removeObservers is called.
		this.rosterListener = createRosterListener();
		this.chatManager.addRosterListener(rosterListener);
		this.presenceObserver = createPresenceObserver();
		this.chatManager.addPresenceObserver(presenceObserver);
		updateIcon();
	}

	public void removeObservers() {
		chatManager.removeRosterListener(rosterListener);
		chatManager.removePresenceObserver(presenceObserver);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// With unread messages a click opens the chat windows. Otherwise it shows or hides the
		// roster window.
		int msgNumber = (Integer) getValue(MESSAGE_COUNT_KEY);
		if (msgNumber > 0) {
			openChatWindows();
		} else {
			toggleRosterWindow((Component) e.getSource());
		}
	}

	private Observer createPresenceObserver() {
		return new Observer() {
			@Override
			public void update(final Observable o, final Object arg) {
				setPresence((RosterPresence) arg);
			}
		};
	}

	final void updateIcon() {
		String iconFile = ICON_FILE;
		switch ((Integer) getValue(MESSAGE_COUNT_KEY)) {
		case 0:
			iconFile = RosterUtilities.getPresenceInfo(
					(RosterPresence) getValue(USER_PRESENCE_KEY))
					.getStatusBarIconFileName();
			break;
		case 1:
			iconFile = ICON_NEW_1_FILE;
			break;
		case 2:
			iconFile = ICON_NEW_2_FILE;
			break;
		case 3:
			iconFile = ICON_NEW_3_FILE;
			break;
		// Any count other than 0 to 3, such as 4 or more, uses the "more" icon.
		default:
			iconFile = ICON_NEW_MORE_FILE;
		}
		this.putValue(SMALL_ICON, MelvaVo.IconLoader.getIcon(iconFile));
		this.putValue(Action.LARGE_ICON_KEY, MelvaVo.IconLoader
				.getIcon(iconFile));
		statusBar.refresh();
	}

	private ChatContactsListener createRosterListener() {
		return new ChatContactsListener() {
			public void entriesUpdated(final Collection<RosterContact> updatedEntries) {
				// The count is replaced by the sum over the given entries, not added to. An empty
				// collection resets it to 0 and the presence icon.
				int count = 0;
				for (final RosterContact entry : updatedEntries) {
					count += entry.unreadMessagesProperty().get();
				}
				putValue(MESSAGE_COUNT_KEY, count);
				updateIcon();
			}

			public void entriesAdded(final List<RosterContact> entries) {
			}
		};
	}

	private void toggleRosterWindow(final Component source) {
		Window rosterWindow = SwingUtilities.getWindowAncestor(chatManager
				.getRosterPanel());
		// This assumes the roster panel's window, when present, is a RosterWindow.
		RosterWindow visibleWindow = rosterWindow == null ? null : (RosterWindow) rosterWindow;
		if (visibleWindow != null && visibleWindow.isVisible()) {
			visibleWindow.setVisible(false);
		} else {
			if (visibleWindow != null) {
				// A window with another owner is disposed and rebuilt under this frame.
				if (visibleWindow.getOwnerFrame() != this.parentFrame) {
					visibleWindow.dispose();
					visibleWindow = null;
				}
			}
			if (visibleWindow == null) {
				visibleWindow = new RosterWindow(this.parentFrame, chatManager
						.getRosterPanel());
			}
			// move it to our location, kept inside the button's screen
			final java.awt.Rectangle screen = source.getGraphicsConfiguration().getBounds();
			visibleWindow
					.setLocation(
							Math.min(source.getLocationOnScreen().x,
									screen.x + screen.width - visibleWindow.getPreferredSize().width),
							source.getLocationOnScreen().y - visibleWindow
									.getPreferredSize().height);
			visibleWindow.setVisible(true);
		}
	}

	private void openChatWindows() {
		chatManager.showChatWindows();
	}

	private void setPresence(final RosterPresence rosterPresence) {
		this.putValue(USER_PRESENCE_KEY, rosterPresence);
		updateIcon();
	}

}
