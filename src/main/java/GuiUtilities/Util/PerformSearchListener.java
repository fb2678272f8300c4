package GuiUtilities.Util;

import java.util.Collection;

/**
 * Told when the user runs a search from a query panel.
 */
public interface PerformSearchListener {

    /**
     * @param result what the query panel built from the user's input
     */
    void searchPerformed(Collection result);
}
