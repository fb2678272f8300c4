package Viewer.Gui.ViewingArea;

/**
 * Keeps whether an expandable overlay panel was left open, when the user opens or closes it.
 */
public interface SaveSettings {

    void saveExpanded(boolean expanded);
}
