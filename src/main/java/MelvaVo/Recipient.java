package MelvaVo;

import java.awt.Color;

/** Who a broadcast message can go to (a group or a specialty), as the broadcast dialog lists it. */
public interface Recipient {
    /** The kind of recipient, e.g. "Group". */
    String getLabel();

    String getId();

    /** The colour the dialog marks the recipient with. */
    Color getColor();
}
