/*
 * Shows two buttons right-aligned in a flow row, each built from a caller-supplied Action, so the
 * actions set their text, icon, enabled state and click handling.
 */
package MelvaVo;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonRowPanel extends JPanel {

    public ButtonRowPanel(Action a1, Action a2) {
        layoutButtons(a1, a2);
    }

    private void layoutButtons(Action a1, Action a2) {
        setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton button1 = new JButton();
        button1.setAction(a1);
        add(button1);
        JButton button2 = new JButton();
        button2.setAction(a2);
        add(button2);
    }
}
