package MelvaVo;

import java.awt.Insets;

import javax.swing.JButton;

/** Gives the small control buttons of panels their look: flat, compact and labelled. */
public final class ButtonStyler {
    private ButtonStyler() {
    }

    /** Styles the button and gives it the label as tooltip (and as text when it has no icon). */
    public static void apply(JButton button, String label) {
        button.setFocusable(false);
        button.setMargin(new Insets(1, 4, 1, 4));
        button.setToolTipText(label);
        if (button.getIcon() == null) {
            button.setText(label);
        }
    }
}
