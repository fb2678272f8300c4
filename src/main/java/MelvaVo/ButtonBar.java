/*
 * Stacks five caller-supplied buttons in one column at the top of the panel and enables them from
 * the selected TemplateEntry. With no entry all five are off; otherwise the first three are on,
 * and the last two depend on whether the entry is a default and whether it has attributes.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonBar extends JPanel {

    private final JButton firstButton;
    private final JButton secondButton;
    private final JButton thirdButton;
    private final JButton fourthButton;
    private final JButton fifthButton;
    private final JPanel buttonPanel;

    public ButtonBar(JButton firstButton, JButton secondButton, JButton thirdButton, JButton fourthButton, JButton fifthButton) {
        super();

        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;

        setLayout(new BorderLayout());

        buttonPanel = new JPanel();
        // Five rows, one column and a 5-pixel vertical gap; the NORTH placement below keeps the
        // grid at its preferred height instead of stretching it.
        buttonPanel.setLayout(new GridLayout(5, 1, 0, 5));

        buttonPanel.add(this.firstButton);
        buttonPanel.add(this.secondButton);
        buttonPanel.add(this.thirdButton);
        buttonPanel.add(this.fourthButton);
        buttonPanel.add(this.fifthButton);

        add(buttonPanel, BorderLayout.NORTH);
    }

    public void updateEnabledState(TemplateEntry entry) {
        if (entry == null) {
            firstButton.setEnabled(false);
            secondButton.setEnabled(false);
            thirdButton.setEnabled(false);
            fourthButton.setEnabled(false);
            fifthButton.setEnabled(false);
        } else {
            // Default entries always disable the fourth and fifth buttons; for other entries the
            // fifth is on and the fourth follows isDeletable, so an entry with attributes leaves
            // it disabled.
            if (entry.isDefault()) {
                fourthButton.setEnabled(false);
                fifthButton.setEnabled(false);
            } else {
                fourthButton.setEnabled(isDeletable(entry));
                fifthButton.setEnabled(true);
            }

            firstButton.setEnabled(true);
            secondButton.setEnabled(true);
            thirdButton.setEnabled(true);
        }
    }

    protected boolean isDeletable(TemplateEntry entry) {
        return !entry.hasAttributes();
    }


    protected JPanel getButtonPanel() {
        return buttonPanel;
    }
}
