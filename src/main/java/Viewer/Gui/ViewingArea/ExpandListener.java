package Viewer.Gui.ViewingArea;

/**
 * Told when an expandable overlay panel opens or closes.
 */
public interface ExpandListener {

    void onExpanded(ExpandableComponent component);

    void onCollapsed(ExpandableComponent component);
}
