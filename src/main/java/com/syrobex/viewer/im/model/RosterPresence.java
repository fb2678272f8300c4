package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import org.jivesoftware.smack.packet.Presence;

/**
 * One presence of a contact's address (or of the user): its type, mode and status text.
 */
public class RosterPresence extends MapDataModel {
    private static final long serialVersionUID = 1L;

    public static final ModelProperty<Presence.Type> TYPE = new ModelProperty<>(Presence.Type.class, "Type");
    public static final ModelProperty<Presence.Mode> MODE = new ModelProperty<>(Presence.Mode.class, "Mode");
    public static final ModelProperty<String> STATUS = new ModelProperty<>(String.class, "Status");

    /** Not connected. */
    public static final RosterPresence OFFLINE = new RosterPresence(new Presence(Presence.Type.unavailable));
    /** Connected and free to chat. */
    public static final RosterPresence AVAILABLE = new RosterPresence(new Presence(Presence.Type.available, null, 0, Presence.Mode.available));
    /** Connected and away. */
    public static final RosterPresence AWAY = new RosterPresence(new Presence(Presence.Type.available, null, 0, Presence.Mode.away));
    /** Connected, do not disturb. */
    public static final RosterPresence BUSY = new RosterPresence(new Presence(Presence.Type.available, null, 0, Presence.Mode.dnd));

    public RosterPresence(Presence presence) {
        setProperty(TYPE, presence.getType());
        setProperty(MODE, presence.getMode());
        setProperty(STATUS, presence.getStatus());
    }

    /**
     * Returns a new presence packet with this type, mode and status, free to change and send.
     */
    public Presence getPresence() {
        Presence presence = new Presence(getProperty(TYPE));
        presence.setMode(getProperty(MODE));
        presence.setStatus(getProperty(STATUS));
        return presence;
    }
}
