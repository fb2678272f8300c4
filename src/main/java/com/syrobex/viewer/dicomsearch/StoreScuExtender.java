/*
 * Adds a "send to" submenu to the studies and series popup menus of the DICOM search pane, and
 * leaves toolbars and key handling untouched. For those two menu types, extendMenu appends a
 * separator and the submenu. It then registers, on the enclosing popup, a SendToMenuPopupListener
 * with a factory that wraps each storage destination in a SendToDestinationAction.
 * createProgressDialog supplies the dialog shown during a send, owned by the session's search
 * frame, and DialogHidingCallListener hides it when the send ends.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.MenuDecorator;
import MelvaVo.ProgressDialog;
import MelvaVo.TaggedValue;
import MelvaVo.ViewerKeyListener;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomstorage.StorageDestination;
import com.syrobex.viewer.dicomstorage.StorageDestinationRegistry;

import java.util.function.Function;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class StoreScuExtender extends FrameExtender {
   public static final String SEND_TO_MENU_LABEL = Messages.getString("StoreScuExtender.SendTo.Menu.Label");

   StoreScuExtender(ViewerSession session) {
      super(session);
   }

   @Override
   public boolean extendMenu(MenuType mt, MinimalMenuInterface mmi) {
      // Any other menu type returns false and leaves the menu unchanged.
      if(mt != DicomSearchMenuTypes.STUDIES && mt != DicomSearchMenuTypes.SERIES) {
         return false;
      }

      return addSendToMenu(mmi);
   }

   /**
    * A separator is added before the submenu so it stands apart from the items already in the
    * menu.
    */
   private static JMenu createSendToMenu(MinimalMenuInterface mmi) {
      JMenu menu = new JMenu(SEND_TO_MENU_LABEL);
      menu.setIcon(IconLoader.loadIcon("null.png"));
      MenuDecorator.decorate(menu);

      mmi.addSeparator();
      mmi.add(menu);
      return menu;
   }

   /**
    * The menu must already sit inside a JPopupMenu, which is why addSendToMenu attaches it first.
    * If no such ancestor were found, addPopupMenuListener would be called on null.
    */
   private void bindPopupListener(final JMenu menu, final Function<StorageDestination, JMenuItem> menuItemFactory) {
      JPopupMenu popup = GuiUtilities.getAncestorOfClass(menu, JPopupMenu.class);
      popup.addPopupMenuListener(new SendToMenuPopupListener(this, menu, menuItemFactory));
   }

   /**
    * Clears the menu before adding one item per registered destination, so repeated calls rebuild
    * the list rather than append duplicates.
    */
   private static void populateMenu(JPopupMenu menu, Function<StorageDestination, JMenuItem> menuItemFactory) {
      menu.removeAll();
      StorageDestinationRegistry.getInstance().getDestinations().stream()
         .map(menuItemFactory)
         .forEach(menu::add);
   }

   private static CallListener<TaggedValue<Void, Void>> createProgressListener(ProgressDialog progressDialog) {
      return new DialogHidingCallListener(progressDialog);
   }

   /**
    * Returns true every time it runs, since the submenu is always added.
    */
   private boolean addSendToMenu(MinimalMenuInterface mmi) {
      JMenu sendToMenu = createSendToMenu(mmi);
      bindPopupListener(sendToMenu, this::createStoreItem);
      return true;
   }

   /**
    * Factory passed to the popup listener. Each destination gets its own item backed by an action
    * that keeps a reference to this extender.
    */
   private JMenuItem createStoreItem(StorageDestination destination) {
      return new JMenuItem(new SendToDestinationAction(this, destination));
   }

   /**
    * The dialog uses the small export icon and a copy of the full icon scaled to 24x24.
    */
   final ProgressDialog createProgressDialog() {
      ImageIcon smallIcon = IconLoader.loadIcon("export-dir-small.png");
      ImageIcon fullIcon = IconLoader.loadScaledIcon("export-dir.png", 24, 24);
      return new ProgressDialog(getSession().getSearchFrame(),
         Messages.getString("StoreScuExtender.Send.ProgressDialog.Title"), smallIcon, fullIcon);
   }

   @Override
   public boolean extendToolBar(FrameExtender.ToolBarCategory category, JToolBar toolBar) {
      return false;
   }

   @Override
   public void registerKeyListener(ViewerKeyListener keyListener) {}
}
