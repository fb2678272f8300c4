package Viewer.Gui.ViewingArea;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The button shown by an expandable overlay panel to open it; enabling it enables the button.
 */
public class ExpandButton extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JButton button;

    public ExpandButton(JButton button) {
        super(new BorderLayout());
        this.button = button;
        setOpaque(false);
        add(button, BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public JButton getButton() {
        return button;
    }
}
