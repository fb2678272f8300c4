/*
 * Holds a recipient's label, id and display colour for the Recipient interface. Each subclass
 * decides how it writes itself into a BroadcastIQ.
 */
package MelvaVo;

import java.awt.Color;
import java.util.Objects;

/** A recipient of a broadcast that writes itself into the outgoing broadcast message. */
public abstract class BroadcastRecipient implements Recipient {
    private final String label;
    private final String id;
    private final Color color;

    protected BroadcastRecipient(String label, String id, Color color) {
        this.label = label;
        this.id = id;
        this.color = color;
    }

    /** Adds this recipient to the message. */
    public abstract void addTo(BroadcastIQ broadcast);

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BroadcastRecipient)) {
            return false;
        }
        BroadcastRecipient other = (BroadcastRecipient) o;
        // Colour is left out of equality and hashing, so recipients that differ only in colour
        // count as one in a set. Instances of different subclasses are equal when label and id
        // match. Label must not be null, because equals calls its equals method.
        return label.equals(other.label) && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, id);
    }

    @Override
    public String toString() {
        // This gives the same label-and-id text as the check boxes of the broadcast dialog.
        return label + ": " + id;
    }
}
