package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The series layout popup menu.
 */
public class SeriesLayoutMenu extends JPopupMenu {

  private static final String menuLabel = MessageBundle.getString("SeriesLayoutMenu.SeriesLayout.Menu.Label");

  /** Constructs the menu. */
  public SeriesLayoutMenu(final ViewingFrame viewingFrame) {
    super(menuLabel);

    removeAll();
    setBorder(BorderFactory.createTitledBorder(menuLabel));

    addLayoutItems("CHANGE-SERIES-LAYOUT", this, viewingFrame);
  }

  /** Adds layout items to the menu. */
  public static void addLayoutItems(String actionName, JComponent targetComponent, ViewingFrame viewingFrame) {
    // Builds 16 items with rows in the outer loop: "1 x 1", "1 x 2", up to "4 x 4". For example,
    // "2 x 3" means 2 rows and 3 columns.
    for (int rows = 1; rows <= 4; ++rows) {
      for (int columns = 1; columns <= 4; ++columns) {
        targetComponent.add(createLayoutItem(actionName, new Grid(rows, columns), rows + " x " + columns, viewingFrame));
      }
    }
  }

  /**
   * Creates a menu item for the given grid size.
   *
   * @return the new layout item.
   */
  public static ActionMenuItem createLayoutItem(String name, Grid geometry, String label, ViewingFrame viewingFrame) {
    return new ActionMenuItem(name, label, createGridIcon(geometry), 0, new ChangeLayoutHandler(viewingFrame, geometry));
  }

  /** Creates a grid icon for the given grid size. */
  private static ImageIcon createGridIcon(Grid geometry) {
    // Square icon at menu icon size, drawn in black and white.
    return new ImageIcon(GridUtils.createGridImage(geometry, IconDimensions.MENU_ICON_SIZE,
        IconDimensions.MENU_ICON_SIZE, Color.BLACK, Color.WHITE));
  }

  /** Forces proper handling of the popup's L&F. */
  @Override
  public void show(Component invoker, int x, int y) {
    // Refreshes the popup's UI before showing, so a look and feel changed after construction is
    // applied.
    SwingUtilities.updateComponentTreeUI(this);
    super.show(invoker, x, y);
  }

}
