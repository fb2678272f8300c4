/*
 * Each test logs ann in afresh, with a chat manager, and waits up to 10 s for her roster searcher
 * to report remote search as enabled before any search; the account is disposed after each test.
 * The expected rows come from the accounts set up on the server for these tests.
 */
package com.syrobex.viewer.im.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.im.ProsodyAccounts;
import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.model.RosterContact;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Once the login showed the server's directory search, search() fills in the server's
 * search form (XEP-0055) with the term and turns each reported row into a contact.
 */
@ExtendWith(ProsodyAccounts.class)
class RosterSearcherTest {
    private Account ann;

    @BeforeEach
    void login() throws Exception {
        ann = ProsodyAccounts.login("ann", "secret", true);
        // The flag is polled because it depends on the login having shown the server's directory
        // search, and that happens asynchronously.
        assertTrue(ProsodyAccounts.await(() -> ann.rosterSearcher.isRemoteSearchEnabled(), 10));
    }

    @AfterEach
    void logOff() {
        ann.dispose();
    }

    @Test
    void termFindsTheMatchingUsersWithTheirDetails() throws Exception {
        // "king" matches only carol, by her last name.
        List<RosterContact> found = ann.rosterSearcher.search("king");
        assertEquals(1, found.size());
        RosterContact carol = found.get(0);
        assertEquals("carol@localhost", carol.getBareAddress());
        assertEquals("Carol King", carol.getFullName());
        assertEquals("Carol", carol.getFirstName());
    }

    @Test
    void eachWordOfTheTermIsSearched() throws Exception {
        // Leading, trailing and repeated spaces are ignored. "Ann" finds ann and "stone" finds
        // bob, and the addresses are sorted so that the order of the server's rows does not
        // matter.
        List<String> found = ann.rosterSearcher.search("  Ann   stone ").stream()
                .map(RosterContact::getBareAddress).sorted().collect(Collectors.toList());
        assertEquals(List.of("ann@localhost", "bob@localhost"), found);
        // A term that matches nobody gives an empty list.
        assertTrue(ann.rosterSearcher.search("nobody").isEmpty());
    }
}
