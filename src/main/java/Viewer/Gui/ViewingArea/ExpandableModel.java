package Viewer.Gui.ViewingArea;

import javax.swing.JComponent;

/**
 * What an expandable overlay panel shows: its title, the button that opens it, its content, and
 * the handler that decides and follows its state changes.
 */
public interface ExpandableModel {

    String getTitle();

    ButtonDescriptor getExpandButton();

    /** The components shown while the panel is open. */
    JComponent[] getContent();

    boolean isExpandedByDefault();

    StateHandler getStateHandler();

    /**
     * Decides whether the panel may open or close, and is told when it did.
     */
    interface StateHandler {

        /** Called when the user clicks the panel's button. */
        void onExpandAction();

        boolean canChangeState(boolean expanded);

        void showExpandedState();

        void showCollapsedState();

        void afterExpanded();

        void afterCollapsed();
    }
}
