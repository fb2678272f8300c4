package Viewer.Gui.ViewingArea;

import javax.swing.Icon;

/**
 * The icon and label of a button of an expandable overlay panel.
 */
public class ButtonDescriptor {

    private final Icon icon;
    private final String label;

    public ButtonDescriptor(Icon icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
