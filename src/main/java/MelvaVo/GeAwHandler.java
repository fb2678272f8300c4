/*
 * Keeps a toolbar drop-down and a menu of server tools in step with the tool catalog and the
 * frame's active series view. The constructor registers frame, layout, catalog and tools-loaded
 * listeners, and the close listener removes them when the frame closes. Each rebuild recreates the
 * items from the sorted tool list, and updateFromImage then works out enablement from the active
 * view's modality and from the launcher's open sessions. Choosing an item passes its action
 * command to the launcher and makes that tool the toolbar button's selected entry.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.FrameEvent;
import Viewer.Gui.Mainframe.FrameCloseListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Messages;
import Viewer.Event.LayoutEvent;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GeAwHandler
      extends ActionHandlerBase
{
   private static final String MENU_TITLE = "GE AW";
   private static final String SERVER_MENU_TOOLTIP = Messages.getString("GEAWHandler.ServerMenu.Tooltip");
   private static final String SERVER_TOOLS_TOOLTIP = Messages.getString("GEAWHandler.ServerTools.Tooltip");
   private static final String NO_TOOLS_TOOLTIP = Messages.getString("GEAWHandler.NoToolsAvailable.Toolbar.Label");

   final ViewingFrame mainframe;
   final GeawServerCatalog catalog;

   private final GeawServerLauncher launcher;

   private final Action toolbarAction;
   private final Action menuAction;

   private final GeawToolPopup toolbarPopup;
   private final JMenu menu;

   /**
    * Every Show and Hide item created is added here, from both the toolbar popup and the menu;
    * updateForImage enables or disables each group as a whole.
    */
   private final List<JMenuItem> showItems = new ArrayList<JMenuItem>();
   private final List<JMenuItem> hideItems = new ArrayList<JMenuItem>();

   /**
    * Items are mapped in both directions: by tool, for enablement, and by item, so an action
    * event's source can be traced back to its tool. The toolbar map is linked so it iterates in
    * the sorted tool order, and that order decides which tool findEnabledEntry returns.
    */
   private final Map<GeawServerTool, JMenuItem> menuItemByEntry = new HashMap<GeawServerTool, JMenuItem>();
   private final Map<GeawServerTool, JMenuItem> toolbarItemByEntry = new LinkedHashMap<GeawServerTool, JMenuItem>();

   private final Map<JMenuItem, GeawServerTool> entryByMenuItem = new HashMap<JMenuItem, GeawServerTool>();
   private final Map<JMenuItem, GeawServerTool> entryByToolbarItem = new HashMap<JMenuItem, GeawServerTool>();

   private final EventListener layoutListener;
   private final GeawCatalogListener catalogListener;
   private final GeawToolsLoadedListener toolsLoadedListener;

   /**
    * The tool whose command the toolbar button fires. It is null when no tool is enabled.
    */
   private GeawServerTool selectedEntry = null;

   public GeAwHandler(GeawServerCatalog catalog, ViewingFrame mainframe)
   {
      this.mainframe = mainframe;
      this.catalog = catalog;
      this.launcher = catalog.getLauncher();
      // The toolbar button starts with an empty tooltip and command; setSelectedEntry fills them
      // in.
      this.toolbarAction = ActionBuilder.createToolBarAction("", "", getMenuIcon(), false, this);
      this.toolbarPopup = new GeawToolPopup(this, getServerToolsTooltip());
      this.menu = new JMenu(MENU_TITLE);
      this.menuAction = createTooltipAction();
      this.layoutListener = createLayoutListener();

      // The same listener receives frame events and session layout events; eventReceived tells
      // them apart by type.
      mainframe.addListener(FrameEvent.class, layoutListener);
      mainframe.getSession().addListener(LayoutEvent.class, layoutListener);
      catalogListener = new GeawCatalogListener()
      {
         @Override
         public void catalogChanged()
         {
            // A catalog change re-evaluates the controls against whatever view is active at that
            // moment.
            updateFromImage(GeAwHandler.this.mainframe.getActiveSeriesView());
         }
      };
      catalog.addCatalogListener(catalogListener);
      toolsLoadedListener = new GeawToolsLoadedListener()
      {
         @Override
         public void toolsLoaded()
         {
            List<GeawServerTool> loadedTools = GeAwHandler.this.catalog.getTools();
            // Tools are sorted by the supported-modalities comparator before the rebuild, so the
            // items follow that order.
            Collections.sort(loadedTools, GeawServerTool.SUPPORTED_MODALITIES);
            rebuildItems(loadedTools);
         }
      };

      List<GeawServerTool> tools = new ArrayList<GeawServerTool>();

      // If the tool list has not loaded yet, the handler starts with an empty list and registers
      // toolsLoadedListener to rebuild once the tools arrive. The listener is registered only in
      // that case.
      if(catalog.isToolListLoaded())
      {
         tools = catalog.getTools();
         Collections.sort(tools, GeawServerTool.SUPPORTED_MODALITIES);
      }
      else
      {
         catalog.addToolsLoadedListener(toolsLoadedListener);
      }

      this.mainframe.addCloseListener(createCloseListener());
      // The rebuild runs even when the list is empty, so the Show and Hide items and the initial
      // enablement exist from the start.
      this.rebuildItems(tools);
   }

   private FrameCloseListener createCloseListener()
   {
      return new FrameCloseListener()
      {
         public void frameClosed(ViewingFrame mainframe)
         {
            mainframe.removeListener(FrameEvent.class, layoutListener);
            // The frame's session may already be null at close; in that case the layout listener
            // is not removed from it.
            if(mainframe.getSession() != null)
            {
               mainframe.getSession().removeListener(LayoutEvent.class, layoutListener);
            }
            catalog.removeCatalogListener(catalogListener);
            catalog.removeToolsLoadedListener(toolsLoadedListener);
         }
      };
   }

   @Override
   public void executeAction(ActionEvent e)
   {
      String actionCommandKey = e.getActionCommand();
      // The command goes to the launcher for any source. Show and Hide items and the toolbar
      // button itself are in neither map, so they leave the selection unchanged.
      launcher.launch(catalog, actionCommandKey, mainframe, getMenuIcon());

      GeawServerTool entry = entryByToolbarItem.get(e.getSource());
      if(entry == null)
      {
         entry = entryByMenuItem.get(e.getSource());
      }
      if(entry != null)
      {
         setSelectedEntry(entry);
      }
   }

   private EventListener createLayoutListener()
   {
      return new EventListener()
      {
         @Override
         public void eventReceived(EventObject e)
         {
            if(e instanceof LayoutEvent)
            {
               onLayoutEvent(e);
            }
            else
            {
               updateFromImage(mainframe.getActiveSeriesView());
            }
         }
      };
   }

   private void onLayoutEvent(EventObject e)
   {
      LayoutEvent layoutEvent = (LayoutEvent)e;

      // Only layout events of type 2 are acted on; every other type is ignored.
      if(layoutEvent.getType() != 2)
      {
         return;
      }

      ViewingArea area = layoutEvent.getFrame().getViewingArea();
      // Layout changes in another frame's viewing area are ignored.
      if(area != mainframe.getViewingArea())
      {
         return;
      }

      // A layout whose active view shows no image yet (its series still loading) names no patient.
      SeriesView active = area.getActiveSeriesView();
      if(active == null || active.getDataset() == null)
      {
         return;
      }
      String sPatientId = active.getDataset().getSeriesHeader().getPatientId();
      // If the patient now shown has an open session, geawserver-close is sent for that frame.
      // Passing a null view to updateFromImage then disables every tool item.
      if(launcher.hasOpenSession(sPatientId))
      {
         launcher.launch(catalog, "geawserver-close", layoutEvent.getFrame(), getMenuIcon());
         updateFromImage(null);
      }
   }

   private GeawServerCatalog getCatalog()
   {
      return catalog;
   }

   private ImageIcon getToolbarIcon()
   {
      return IconLoader.getIcon("geawserver-16.png");
   }

   private ImageIcon getMenuIcon()
   {
      return IconLoader.getIcon("geawserver-48.png");
   }

   private void rebuildItems(List<GeawServerTool> entries)
   {
      menu.setIcon(getToolbarIcon());
      // Rebuilds against the view that is active at the moment the tool list arrives.
      rebuildFor(mainframe.getActiveSeriesView(), entries);
   }

   private void rebuildFor(SeriesView view, List<GeawServerTool> entries)
   {
      // The toolbar is rebuilt before the menu and both before updateFromImage. updateEnablement
      // walks the toolbar map and looks each tool up in the menu map, so both maps must hold the
      // same tools by then.
      rebuildToolbar(entries);
      rebuildMenu(entries);
      updateFromImage(view);
   }

   private String getServerToolsTooltip()
   {
      return SERVER_TOOLS_TOOLTIP;
   }

   private void rebuildToolbar(List<GeawServerTool> entries)
   {
      // The popup and both toolbar maps are cleared so that items from an earlier tool list can no
      // longer be enabled or matched to events.
      toolbarPopup.removeAll();
      entryByToolbarItem.clear();

      toolbarItemByEntry.clear();

      for(GeawServerTool entry : entries)
      {
         ActionMenuItem item = createItem(entry);
         entryByToolbarItem.put(item, entry);
         toolbarPopup.add(item);
         toolbarItemByEntry.put(entry, item);
      }

      // Show and Hide always follow the tools after a separator, even when there are no tools.
      toolbarPopup.addSeparator();
      toolbarPopup.add(createShowItem());
      toolbarPopup.add(createHideItem());
   }

   private void rebuildMenu(List<GeawServerTool> entries)
   {
      entryByMenuItem.clear();

      menu.removeAll();
      menuItemByEntry.clear();

      for(GeawServerTool entry : entries)
      {
         ActionMenuItem item = createItem(entry);
         entryByMenuItem.put(item, entry);
         menu.add(item);
         menuItemByEntry.put(entry, item);
      }

      menu.addSeparator();
      menu.add(createShowItem());
      menu.add(createHideItem());
   }

   private JMenuItem createShowItem()
   {
      ActionMenuItem item = createItem(GeawServerTool.SHOW_TOOL);
      // Items in showItems are enabled only while the current patient has an open session; see
      // updateForImage.
      showItems.add(item);
      return item;
   }

   private JMenuItem createHideItem()
   {
      ActionMenuItem item = createItem(GeawServerTool.HIDE_TOOL);
      // Items in hideItems are enabled whenever any session is open.
      hideItems.add(item);
      return item;
   }

   private static Action createTooltipAction()
   {
      return ToolbarButton.createAction(SERVER_MENU_TOOLTIP);
   }

   private ActionMenuItem createItem(ToolBase entry)
   {
      // Every item gets the same blank icon, and each sends its action command back to this
      // handler.
      return new ActionMenuItem(entry.getActionCommand(), entry.getDescription(), IconLoader.getIcon("null.png"), entry.getAccelerator(), this);
   }

   protected void setSelectedEntry(GeawServerTool ent)
   {
      selectedEntry = ent;

      // A null entry shows the no-tools label as the tooltip and leaves the command empty.
      toolbarAction.putValue("ShortDescription", (ent == null) ? NO_TOOLS_TOOLTIP : ent.getDescription());
      toolbarAction.putValue("ActionCommandKey", (ent == null) ? "" : ent.getActionCommand());
   }

   private void updateEnablement(Modality mod, boolean bIsImageUsable)
   {
      // An unknown modality, compared by its modality string, disables every tool whatever the
      // tool supports.
      boolean isModalityAvailable = !mod.getModalityString()
            .equals(Modality.UNKNOWN.getModalityString());
      for(GeawServerTool e : toolbarItemByEntry.keySet())
      {
         boolean isSupported = bIsImageUsable && isModalityAvailable && e.supportsModality(mod);
         toolbarItemByEntry.get(e).setEnabled(isSupported);
         menuItemByEntry.get(e).setEnabled(isSupported);
      }
   }

   private void updateState(boolean catalogReady, boolean isImageUsable, Modality mod, SeriesView view)
   {
      if(catalogReady)
      {
         updateEnablement(mod, isImageUsable);

         // If the selected tool is no longer enabled, the selection moves to the first enabled
         // tool in sorted order, or to null when none is enabled.
         if(!isSelectedEntryEnabled())
         {
            setSelectedEntry(findEnabledEntry());
         }

         updateForImage(view);
      }

      // This is also computed when the catalog is not ready; the results below are then false
      // because of catalogReady.
      boolean anyEntryEnabled = anyEntryEnabled();

      toolbarAction.setEnabled(catalogReady && anyEntryEnabled);
      // The menu stays enabled with no tool enabled as long as any session is open, so the Hide
      // item can still be reached.
      boolean bEnableMenu = catalogReady && (anyEntryEnabled || hasLaunchableSeries());
      menuAction.setEnabled(catalogReady && bEnableMenu);
      menu.setEnabled(catalogReady && bEnableMenu);
   }

   private boolean anyEntryEnabled()
   {
      for(GeawServerTool e : toolbarItemByEntry.keySet())
         if(toolbarItemByEntry.get(e).isEnabled())
         {
            return true;
         }
      return false;
   }

   private void updateForImage(SeriesView view)
   {
      boolean enabled = false;

      if(isImageUsable(view))
      {
         String sPatientID = view.getDataset().getSeriesHeader().getPatientId();
         // Show is enabled only when the active image's patient has an open session in the
         // launcher.
         enabled = launcher.hasOpenSession(sPatientID);
      }

      for(JMenuItem item : showItems)
      {
         item.setEnabled(enabled);
      }

      for(JMenuItem item : hideItems)
      {
         // Hide is enabled whenever the launcher reports at least one open session, whatever image
         // is shown.
         item.setEnabled(hasLaunchableSeries());
      }
   }

   private boolean hasLaunchableSeries()
   {
      return launcher.getOpenSessionCount() > 0;
   }

   private GeawServerTool findEnabledEntry()
   {
      for(GeawServerTool e : toolbarItemByEntry.keySet())
      {
         if(toolbarItemByEntry.get(e).isEnabled())
         {
            return e;
         }
      }
      return null;
   }

   private boolean isSelectedEntryEnabled()
   {
      for(GeawServerTool e : toolbarItemByEntry.keySet())
         if(e.equals(selectedEntry))
         {
            return toolbarItemByEntry.get(e).isEnabled();
         }
      return false;
   }

   /**
    * Usable means the catalog is ready, the view and dataset are non-null, and the dataset is not
    * empty.
    */
   private boolean isImageUsable(SeriesView view)
   {
      boolean result;

      if(!isCatalogReady())
      {
         result = false;
      }
      else if(view == null)
      {
         result = false;
      }
      else if(view.getDataset() == null)
      {
         result = false;
      }
      else
      {
         // A non-null but empty dataset still counts as unusable.
         result = !view.getDataset().isEmpty();
      }

      return result;
   }

   final boolean isCatalogReady()
   {
      return getCatalog().isReady();
   }

   private void updateFromImage(SeriesView view)
   {
      // Example: a null view, or a view whose dataset is empty, leaves the modality UNKNOWN and
      // the image unusable, so updateEnablement disables every tool.
      Modality mod = Modality.UNKNOWN;

      boolean isImageUsable = false;
      if(isImageUsable(view))
      {
         isImageUsable = true;
         ImageDataset ds = view.getDataset();
         if(ds != null)
         {
            mod = ds.getModality();
         }
      }

      // The catalog's readiness is read again here rather than taken from isImageUsable, because
      // updateState needs it even when there is no view.
      final boolean catalogReady = isCatalogReady();
      updateState(catalogReady, isImageUsable, mod, view);
   }

   ToolbarDropDown createToolbarComponent()
   {
      // The drop-down combines menuAction's tooltip and enablement with the tool popup built by
      // rebuildToolbar.
      return new ToolbarDropDown(menuAction, toolbarPopup, mainframe.getToolbarFlags());
   }

   AbstractButton createToolbarButton()
   {
      return new ToolbarButton(toolbarAction);
   }

   JMenu getMenu()
   {
      return menu;
   }
}
