package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterEntryProperty;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

/**
 * Pairs each contact detail with the dynamic roster element that carries it.
 */
final class RosterPropertyMapping {

    private RosterPropertyMapping() {
    }

    /** The dynamic roster property of a contact detail, or null if the server sends none. */
    static SingleUserDynamicRosterItem.Property toItemProperty(RosterEntryProperty property) {
        for (SingleUserDynamicRosterItem.Property itemProperty : SingleUserDynamicRosterItem.Property.values()) {
            if (itemProperty.name().equals(property.name())) {
                return itemProperty;
            }
        }
        return null;
    }
}
