package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The presence of each address (resource) of one contact. The contact's own presence is the best
 * of them; the addresses that can be chatted with are those online, or the bare address when none
 * is.
 */
public class RosterPresenceRegistry {
    private final String bareAddress;
    private final Map<ChatJid, RosterPresence> presences = new LinkedHashMap<>();

    public RosterPresenceRegistry(String bareAddress) {
        this.bareAddress = bareAddress;
    }

    public RosterPresenceRegistry(RosterPresenceRegistry source) {
        this.bareAddress = source.bareAddress;
        this.presences.putAll(source.presences);
    }

    public String getBareAddress() {
        return bareAddress;
    }

    public void setPresence(ChatJid jid, RosterPresence presence) {
        presences.put(jid, presence);
    }

    /** The last presence of the address, or null if none arrived. */
    public RosterPresence getPresence(ChatJid jid) {
        return presences.get(jid);
    }

    /** The best presence among the addresses; OFFLINE when none is known. */
    public RosterPresence getComputedPresence() {
        RosterPresence best = RosterPresence.OFFLINE;
        for (RosterPresence presence : presences.values()) {
            if (RosterUtilities.comparePresence(presence, best) < 0) {
                best = presence;
            }
        }
        return best;
    }

    public List<ChatJid> getChattableJids() {
        List<ChatJid> jids = new ArrayList<>();
        for (Map.Entry<ChatJid, RosterPresence> entry : presences.entrySet()) {
            if (RosterUtilities.isOnline(entry.getValue()) && !entry.getKey().getAddress().equals(bareAddress)) {
                jids.add(entry.getKey());
            }
        }
        if (jids.isEmpty()) {
            jids.add(new ChatJid(bareAddress));
        }
        return jids;
    }

    @Override
    public String toString() {
        return presences.toString();
    }
}
