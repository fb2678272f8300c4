package GuiUtilities.Util;

import java.util.Collection;

import javax.swing.JPanel;

/**
 * The panel where the user enters a search; subclasses build the query and hand it on through
 * {@link #fireSearchPerformed(Collection)}.
 */
public abstract class QueryPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private transient PerformSearchListener performSearchListener;

    public void setPerformSearchListener(PerformSearchListener listener) {
        performSearchListener = listener;
    }

    /**
     * Hands the query to the listener.
     */
    protected void fireSearchPerformed(Collection result) {
        if (performSearchListener != null) {
            performSearchListener.searchPerformed(result);
        }
    }
}
