/*
 * Logs ann in with a chat manager while bob is still offline, and waits for bob's roster entry to
 * carry his details. It then logs bob in with a status text and waits for that text and his online
 * state to reach ann's roster. Every read of the entry goes through ProsodyAccounts.entry, on the
 * event dispatch thread.
 */
package com.syrobex.viewer.im.roster;

import static com.syrobex.viewer.im.ProsodyAccounts.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.im.ProsodyAccounts;
import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.model.RosterContact;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * After login the roster manager loads the user's roster from the server into the roster
 * model, asks the server for each contact's details (dynamic roster IQ) and keeps each contact's
 * presence as it changes.
 */
@ExtendWith(ProsodyAccounts.class)
class RosterModelTest {

    @Test
    void rosterDetailsAndPresenceReachTheModel() throws Exception {
        Account ann = ProsodyAccounts.login("ann", "secret", true);
        // bob stays null unless his login returns, so the finally block disposes him only after a
        // successful login.
        Account bob = null;
        try {
            // The primary role is used as the sign that the details have arrived, so the other
            // fields are checked directly afterwards.
            assertTrue(ProsodyAccounts.await(() -> {
                RosterContact e = entry(ann, "bob@localhost");
                return e != null && "Technologist".equals(e.getPrimaryRole());
            }, 15), "bob with his details on ann's roster");
            RosterContact bobEntry = entry(ann, "bob@localhost");
            assertEquals("Radiology", bobEntry.getGroup());
            assertEquals("Bob", bobEntry.getFirstName());
            assertEquals("Stone", bobEntry.getLastName());
            assertEquals("555-0102", bobEntry.getPhoneNumber1());
            // Bob has not logged in yet, so his entry must still show offline.
            assertTrue(RosterUtilities.isOffline(bobEntry.getComputedRosterPresence()));

            bob = ProsodyAccounts.login("bob", "secret2", false);
            // This presence carries the status text that the poll below looks for.
            bob.connection.setPresenceMessage("At the CT desk");
            assertTrue(ProsodyAccounts.await(() -> "At the CT desk".equals(RosterUtilities.getStatusMessage(
                    entry(ann, "bob@localhost").getComputedRosterPresence())), 15), "bob's presence on ann's roster");
            assertTrue(RosterUtilities.isOnline(entry(ann, "bob@localhost").getComputedRosterPresence()));
        } finally {
            ann.dispose();
            if (bob != null) {
                bob.dispose();
            }
        }
    }
}
