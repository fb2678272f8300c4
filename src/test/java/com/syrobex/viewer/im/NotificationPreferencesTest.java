/*
 * Checks that the chat notification choices survive a round trip through java.util.prefs, and that
 * a choice left at or set back to its default leaves no key behind. Each test gets its own
 * user-preference node under a parent whose name ends in System.nanoTime(), and that parent is
 * removed after the test.
 */
package com.syrobex.viewer.im;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Stores the chat notification choices (popup, flash, sound, chat popup, tab switch) on the
 * program's preference node and reads them back through a fresh node on the same path.
 */
class NotificationPreferencesTest {

    private Preferences node;

    @BeforeEach
    void createNode() {
        // The nanoTime suffix gives each test a parent node of its own, so values left by an
        // earlier test or run cannot satisfy the assertions.
        node = Preferences.userRoot().node("melvavo-test-" + System.nanoTime()).node("InstantMessaging");
    }

    @AfterEach
    void removeNode() throws Exception {
        // Removing the parent also removes the InstantMessaging child and every key stored under
        // it.
        node.parent().removeNode();
    }

    @Test
    void choicesAreStoredAndReadBack() {
        NotificationPreferences preferences = new NotificationPreferences(new PreferenceNodeManager(node));
        preferences.setPopupEnabled(false);
        preferences.setFlashingEnabled(true);
        preferences.setSoundEnabled(true);
        preferences.setChatPopupEnabled(true);
        preferences.setSwitchTabEnabled(true);

        // A second object over a node looked up again by absolute path shows that the values come
        // from the preference store and not from the first object.
        NotificationPreferences reread = new NotificationPreferences(
                new PreferenceNodeManager(Preferences.userRoot().node(node.absolutePath())));
        assertFalse(reread.isPopupEnabled());
        assertTrue(reread.isFlashingEnabled());
        assertTrue(reread.isSoundEnabled());
        assertTrue(reread.isChatPopupEnabled());
        assertTrue(reread.isSwitchTabEnabled());
    }

    @Test
    void defaultsApplyAndAValueEqualToItsDefaultIsNotStored() {
        NotificationPreferences preferences = new NotificationPreferences(new PreferenceNodeManager(node));
        assertTrue(preferences.isPopupEnabled());
        assertFalse(preferences.isFlashingEnabled());
        assertFalse(preferences.isSoundEnabled());

        // Sound goes to true and then back to its default false, and popup is set to its default
        // true, so both raw keys must be absent, as the null checks below show.
        preferences.setSoundEnabled(true);
        preferences.setSoundEnabled(false);
        preferences.setPopupEnabled(true);
        assertNull(node.get("Sound Notification Enabled", null));
        assertNull(node.get("Popup Notification Enabled", null));
        assertFalse(preferences.isSoundEnabled());
        assertTrue(preferences.isPopupEnabled());
    }
}
