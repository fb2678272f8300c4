package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The pop-up menu of a case search pane's series table. Its items act on the selected series, so
 * they are enabled only while a series row is selected.
 */
class CaseSeriesPopupMenu extends JPopupMenu {
    private final CaseSearchPane pane;

    CaseSeriesPopupMenu(CaseSearchPane pane, String title) {
        super(title);
        this.pane = pane;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // The menu is shown over the pane's series table; elsewhere in the pane nothing is selected.
        boolean seriesSelected = invoker instanceof JTable && SwingUtilities.isDescendingFrom(invoker, pane)
            && ((JTable) invoker).getSelectedRowCount() > 0;
        for (Component item : getComponents()) {
            item.setEnabled(seriesSelected);
        }
        super.show(invoker, x, y);
    }
}
