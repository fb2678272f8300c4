/*
 * Counts nested start and stop calls so that only the outermost pair touches the cursor: the first
 * start saves the component's cursor and shows the wait cursor, and the last stop restores it,
 * both on the event dispatch thread.
 */
package Viewer.Layout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;

/**
 * Shows the wait cursor over a component while a background call runs.
 */
public class WaitCursorIndicator {
    private Component mComponent;
    private Cursor mPrevious;
    private int mDepth;

    public synchronized void start(Component component) {
        if (mDepth++ == 0 && component != null) {
            mComponent = component;
            EventQueue.invokeLater(() -> {
                mPrevious = component.getCursor();
                component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            });
        }
    }

    public synchronized void stop() {
        // A stop without a matching start is ignored, and a null component at the first start
        // leaves the cursor alone.
        if (mDepth > 0 && --mDepth == 0 && mComponent != null) {
            Component component = mComponent;
            mComponent = null;
            EventQueue.invokeLater(() -> component.setCursor(mPrevious));
        }
    }
}
