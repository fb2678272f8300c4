/*
 * Tests InstantMessagingAction against live chat accounts supplied by the extension that the class
 * registers, and is skipped when no display is present. The first account's chat manager backs the
 * action, whose button sits in a status bar inside a shown frame; the second account comes online
 * and sends two messages. The description of the action's small icon is polled to follow presence
 * and unread count, and window titles are scanned to see whether the roster or chat windows
 * appear. The finally block removes the action's observers and disposes the chat manager, the
 * frame and both accounts.
 */
package com.syrobex.viewer.im;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import MelvaVo.RosterTable;
import MelvaVo.RosterWindow;

import Viewer.Gui.Statusbar.StatusBar;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.model.OutgoingMessage;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The status-bar chat button shows the user's presence while nothing is unread; a click then
 * shows the roster window above the button (a second click hides it). Messages from a contact turn
 * the icon into the unread count, and a click then opens the chat window with the contact.
 * The roster window shows the contacts in one table per group, with presence and status, and
 * a double-click on a contact's row opens the chat with the contact.
 */
@ExtendWith(ProsodyAccounts.class)
class InstantMessagingActionTest {

    @Test
    void buttonShowsPresenceAndUnreadCountAndOpensRosterOrChats() throws Exception {
        // A Robot and real window positions need a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "shows the roster and chat windows");
        // Messages wait unread, with no window popping up or flashing.
        NotificationPreferences quiet = new NotificationPreferences(new PreferenceNodeManager(
                Preferences.userRoot().node("melvavo-test").node("InstantMessaging")));
        quiet.setPopupEnabled(false);
        quiet.setFlashingEnabled(false);
        Account ann = ProsodyAccounts.login("ann", "secret", true);
        Account bob = ProsodyAccounts.login("bob", "secret2", false);
        // AtomicReference carries objects made on the event thread back to the test thread and to
        // the finally block.
        AtomicReference<InstantMessagingAction> action = new AtomicReference<>();
        AtomicReference<JButton> button = new AtomicReference<>();
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                StatusBar statusBar = new StatusBar();
                action.set(new InstantMessagingAction(frame, ann.chatManager, statusBar));
                button.set(new JButton(action.get()));
                statusBar.addStatusComponent(button.get());
                frame.add(statusBar);
                // The frame sits at y 400, which leaves screen room above the button for the
                // roster window checked below.
                frame.setBounds(100, 400, 400, 100);
                frame.setVisible(true);
            });
            // Available presence with a null status message must turn the icon into the online
            // image within 10 seconds; the current icon is the failure message.
            SwingUtilities.invokeAndWait(() -> ann.chatManager.setUserPresence(
                    com.syrobex.viewer.im.model.RosterPresence.AVAILABLE, null));
            assertTrue(ProsodyAccounts.await(() -> icon(action.get()).endsWith("instant_messaging_status_online_40X16.png"), 10),
                    icon(action.get()));

            // Nothing unread: the click toggles the roster window.
            SwingUtilities.invokeAndWait(button.get()::doClick);
            // The roster window is found as the window that contains the chat manager's roster
            // panel.
            RosterWindow roster = (RosterWindow) SwingUtilities.getWindowAncestor(ann.chatManager.getRosterPanel());
            assertNotNull(roster, "roster window made");
            assertTrue(roster.isVisible() && roster.getOwnerFrame() == frame);
            assertTrue(roster.getY() < button.get().getLocationOnScreen().y, "shown above the button");
            SwingUtilities.invokeAndWait(button.get()::doClick);
            assertFalse(roster.isVisible(), "second click hides it");

            // Two messages from bob: the icon counts them, the click opens the chat window.
            bob.connection.setPresenceMessage(null);
            assertTrue(ProsodyAccounts.await(() -> RosterUtilities.isOnline(
                    ProsodyAccounts.entry(bob, "ann@localhost").getComputedRosterPresence()), 15));
            // The two messages must show as an unread count of 2 in the icon's file name.
            for (String text : new String[] {"Are you reading the CT?", "Room 3"}) {
                SwingUtilities.invokeAndWait(() -> bob.chatService.sendMessage(
                        bob.rosterModel.getEntry("ann@localhost"), new OutgoingMessage(text)));
            }
            assertTrue(ProsodyAccounts.await(() -> icon(action.get()).endsWith("instant_messaging_new_2_40X16.png"), 15),
                    icon(action.get()));
            assertFalse(chatWindowShown(frame), "no chat window before the click");
            SwingUtilities.invokeAndWait(button.get()::doClick);
            // A chat window is recognised as any visible frame other than the main frame whose
            // title starts with the sender's display name.
            assertTrue(ProsodyAccounts.await(() -> chatWindowShown(frame), 5), "chat window with bob opened: " + titles());
            assertFalse(roster.isVisible(), "the roster stays hidden while messages are unread");
            // Opening the chat marks the messages read, so the icon falls back to presence.
            assertTrue(ProsodyAccounts.await(() -> icon(action.get()).endsWith("instant_messaging_status_online_40X16.png"), 5),
                    "read messages give the presence icon back: " + icon(action.get()));

            // The roster window's table: bob in the Radiology section, available; a double-click opens his chat.
            SwingUtilities.invokeAndWait(() -> {
                // The chat window from the earlier click is hidden, so a chat window seen again
                // later can only come from the double-click; with nothing unread, the button click
                // shows the roster.
                for (Window window : Window.getWindows()) {
                    if (window instanceof JFrame && String.valueOf(((JFrame) window).getTitle()).startsWith("Bob Stone")) {
                        window.setVisible(false);
                    }
                }
                button.get().doClick();
            });
            // The group label is taken as the first component of the table's parent; column 0
            // holds the contact's name and column 1 a presence text beginning with Available.
            assertTrue(ProsodyAccounts.await(() -> {
                RosterTable table = rosterTable(roster);
                return roster.isVisible() && "Radiology".equals(((JLabel) table.getParent().getComponent(0)).getText())
                        && "Bob Stone".equals(table.getValueAt(0, 0))
                        && String.valueOf(table.getValueAt(0, 1)).startsWith("Available");
            }, 10), "bob available in the roster table");
            RosterTable table = rosterTable(roster);
            // The pointer goes 5 pixels into the first cell, at half its height, in screen
            // coordinates: the table's screen origin plus the cell offset.
            Rectangle cell = table.getCellRect(0, 0, true);
            Point at = table.getLocationOnScreen();
            Robot robot = new Robot();
            robot.mouseMove(at.x + cell.x + 5, at.y + cell.y + cell.height / 2);
            // Two press-and-release pairs in quick succession make the platform report a
            // double-click.
            for (int click = 0; click < 2; click++) {
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            }
            assertTrue(ProsodyAccounts.await(() -> chatWindowShown(frame), 5), "double-click opened the chat with bob: " + titles());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                action.get().removeObservers();
                ann.chatManager.dispose();
                frame.dispose();
            });
            ann.dispose();
            bob.dispose();
        }
    }

    /**
     * A depth-first search that returns the first RosterTable found, or null.
     */
    private static RosterTable rosterTable(Container container) {
        for (Component child : container.getComponents()) {
            RosterTable table = child instanceof RosterTable ? (RosterTable) child
                    : child instanceof Container ? rosterTable((Container) child) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /**
     * String.valueOf turns a missing description into the text null, so the endsWith polls simply
     * keep failing instead of throwing.
     */
    private static String icon(InstantMessagingAction action) {
        ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
        return String.valueOf(icon.getDescription());
    }

    /**
     * Lists every frame's title, marking visible ones with (shown), for failure messages.
     */
    private static String titles() {
        StringBuilder titles = new StringBuilder();
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame) {
                titles.append(((JFrame) window).getTitle()).append(window.isVisible() ? " (shown); " : "; ");
            }
        }
        return titles.toString();
    }

    private static boolean chatWindowShown(JFrame mainFrame) {
        // Any visible frame other than the main one whose title begins with the sender's display
        // name counts as the chat window.
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame && window != mainFrame && window.isVisible()
                    && String.valueOf(((JFrame) window).getTitle()).startsWith("Bob Stone")) {
                return true;
            }
        }
        return false;
    }
}
