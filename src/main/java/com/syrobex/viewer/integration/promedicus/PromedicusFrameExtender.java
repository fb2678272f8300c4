/*
 * Adds Pro Medicus controls to a viewing frame: a submenu in the main menu and, for the PACS
 * toolbar category, two toggle buttons and a drop-down button. The frame creates one action per
 * tool from frameState, and the menu items wrap those actions directly. The two toolbar actions
 * are proxies that copy properties from, and forward clicks to, the actions of frameState's
 * current primary and secondary tools. A property change on any tool action or a click on a proxy
 * calls refreshActions, which updates the synch action's selected state and both proxies. destroy
 * calls super.destroy only while frameState is set and then clears it.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.PopupButton;
import MelvaVo.ToolBase;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerMenuTypes;
import Viewer.Gui.Mainframe.CleanupHandler;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.integration.IntegrationMessages;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Extends the viewer frame with ProMedicus menus and toolbar actions.
 */
public class PromedicusFrameExtender extends FrameExtender {
    
    /**
     * Key under which a proxy action stores the tool action it currently mirrors; actionPerformed
     * reads it back.
     */
    private static final String SOURCE_ACTION_KEY = "PromedicusSourceAction";

    final ViewingFrame mainFrame;
    /**
     * Not final because destroy sets it to null.
     */
    PromedicusFrameState frameState;
    /**
     * Kept so that the cleanup handler removes the same listener instance that the constructor
     * added.
     */
    private final EventListener sessionListener;
    /**
     * One action per tool from frameState.getTools(), in that order; the list is fixed after
     * construction, so findActionFor searches only these.
     */
    final ImmutableList<Action> actions;

    /**
     * Proxy actions behind the toolbar buttons, built once in initPromedicusActions;
     * refreshActions updates them in place and never replaces them.
     */
    Action primaryToolAction;
    Action secondaryToolAction;

    /**
     * Opens popupMenu through a PopupButton and is enabled and disabled together with the two
     * proxies.
     */
    private Action dropDownAction;

    private JPopupMenu popupMenu;

    private JMenu promedicusMenu;

    /**
     * Holds only JMenuItem objects built from actions, and the same items are reused on every
     * extendMenu call.
     */
    private List menuItems;

    public PromedicusFrameExtender(final ViewingFrame f, final PromedicusFrameState frameState) {

        super(f.getSession());
        this.mainFrame = f;
        this.frameState = frameState;

        // Order matters. The menu items and toolbar actions built below come from this list or are
        // looked up in it, so it must exist first. frameState must already be set, since
        // createActions reads it.
        actions = createActions();

        initMenus();

        sessionListener = new PromedicusSessionListener(this);
        // Registered only for PromedicusStateChangedEvent; the cleanup handler removes it with the
        // same event type.
        mainFrame.getSession().addListener(PromedicusStateChangedEvent.class, sessionListener);

        // The cleanup handler unregisters the session listener added above
        this.mainFrame.addCleanupHandler(createCleanupHandler());

        // Called last, once the actions, menus and session listener all exist.
        this.frameState.refresh();
    }
    
    private CleanupHandler createCleanupHandler() {
        return frame -> {
            // Skips removal when the frame no longer has a session.
            if (frame.getSession() != null) {
                frame.getSession().removeListener(PromedicusStateChangedEvent.class, sessionListener);
            }
        };
    }

    @Override
    public void destroy() {
        // After the first call frameState is null, so a repeated call returns without calling
        // super.destroy again.
        if (frameState == null) {
            return;
        }
        super.destroy();
        frameState = null;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
        // Returns true only for ViewerMenuTypes.MENU, after adding the submenu; other menu types
        // get nothing.
        if (type == ViewerMenuTypes.MENU) {
            addMenuItems(menu, promedicusMenu, menuItems);
            return true;
        }
        return false;
    }

    private String getToolbarMenuTitle() {
        return IntegrationMessages.getString("PromedicusViewerFrameExtender.ProMedicusActions.ToolbarMenu.Title");
    }

    /**
     * The returned action runs the tool it currently stands for. Its properties come from
     * updateToolBarAction, and refreshActions updates the same object in place, so toolbar buttons
     * built from it follow the current primary and secondary tools.
     */
    private Action createToolBarAction(final ToolBase tool) {
        
        // With no source stored, for example when the current tool has no action, a click only
        // refreshes.
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Action source = (Action) getValue(SOURCE_ACTION_KEY);
                if (source != null) {
                    source.actionPerformed(e);
                }
                // A toggle button shows the tool's state again, not the click.
                refreshActions();
            }
        };
        
        // Copies the tool action's properties now, so a button built from this proxy shows them
        // from the start.
        updateToolBarAction(action, findActionFor(tool));

        return action;
    }

    private void initMenus() {

        promedicusMenu = new JMenu(IntegrationMessages.getString("PromedicusViewerFrameExtender.ProMedicus.MenuItem.Text"));
        promedicusMenu.setIcon(IconLoader.load("promed-20.png"));

        // Needs actions to exist already, because each menu item wraps one of its actions.
        menuItems = createMenuItems(actions);

        dropDownAction =
                ActionBuilder.createToolBarDropDownAction(getToolbarMenuTitle(),
                        IconLoader.load("promed-dropdown-32.png"));

        popupMenu = new PromedicusPopupMenu(this, getToolbarMenuTitle());

        // Runs last, because the proxies look up their source actions in actions.
        initPromedicusActions();
    }

    private ImmutableList<Action> createActions() {
        ImmutableList.Builder<Action> builder = ImmutableList.builder();
        // The order of getTools decides the order of actions and therefore of the menu items.
        for (PromedicusTool tool : frameState.getTools()) {
            builder.add(createActionFor(tool));
        }
        return builder.build();
    }

    private List<JMenuItem> createMenuItems(List<Action> promedicusActions) {

        List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
        for (Action action : promedicusActions) {
            // The synch tool gets a check box item, so the SELECTED_KEY that refreshActions sets
            // on its action shows as a tick; every other tool gets an item from createMenuItem.
            boolean synch = PromedicusTool.synchTool.getId().equals(action.getValue(Action.ACTION_COMMAND_KEY));
            menuItems.add(synch ? new JCheckBoxMenuItem(action) : createMenuItem(action));
        }
        return menuItems;
    }

    private PopupButton createPopupButton() {
        return new PopupButton(dropDownAction, popupMenu);
    }

    /**
     * Adds the items to subMenu and then adds subMenu to destMenu on each call; subMenuItems must
     * hold only JMenuItem objects, or the cast fails.
     */
    private void addMenuItems(MinimalMenuInterface destMenu, JMenu subMenu, List subMenuItems) {
        
        for (Object menuItemObject : subMenuItems) {
            subMenu.add((JMenuItem) menuItemObject);
        }
        destMenu.add(subMenu);
    }

    private Action createActionFor(final ToolBase tool) {

        // The frame builds the action from the tool id and frameState's action handler.
        Action action = mainFrame.createAction(tool.getId(), frameState.getActionHandler());
        // Any change to the action, such as enabled or selected, updates the proxies. When
        // refreshActions sets SELECTED_KEY on the synch action this listener fires again, but
        // AbstractAction fires no event when the new value equals the old one, so the calls stop.
        action.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                refreshActions();
            }
        });
        return action;
    }

    private void initPromedicusActions() {

        // Both tools are read once here; later changes reach the proxies only through
        // refreshActions.
        PromedicusTool primaryTool = frameState.getPrimaryTool();
        PromedicusTool secondaryTool = frameState.getSecondaryTool();

        primaryToolAction = createToolBarAction(primaryTool);
        secondaryToolAction = createToolBarAction(secondaryTool);
    }

    final void refreshActions() {

        // frameState is read on every call, so a new primary or secondary tool is taken up the
        // next time this runs.
        PromedicusTool primaryTool = frameState.getPrimaryTool();
        PromedicusTool secondaryTool = frameState.getSecondaryTool();
        // The synch tool shows whether the window follows Pro Medicus.
        Action synch = findActionFor(PromedicusTool.synchTool);
        if (synch != null) {
            synch.putValue(Action.SELECTED_KEY, frameState.isSynchronised());
        }
        // Reapplied even when the tool is unchanged, so enabled and selected changes on the tool
        // action reach the proxy.
        updateToolBarAction(primaryToolAction, findActionFor(primaryTool));
        updateToolBarAction(secondaryToolAction, findActionFor(secondaryTool));
    }

    /**
     * Matches the tool id against ACTION_COMMAND_KEY. Returns null when no action was created for
     * the tool, for example a tool not listed by frameState.getTools().
     */
    private Action findActionFor(ToolBase tool) {
        for (Action action : actions) {
            if (tool.getId().equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
                return action;
            }
        }
        return null;
    }

    /** Makes the tool bar action show and run the tool's action. */
    private static void updateToolBarAction(Action target, Action source) {
        // Stored even when source is null, so a later click runs nothing; the shown name, icon and
        // state then keep their previous values.
        target.putValue(SOURCE_ACTION_KEY, source);
        if (source != null) {
            target.putValue(Action.NAME, source.getValue(Action.NAME));
            target.putValue(Action.SMALL_ICON, source.getValue(Action.SMALL_ICON));
            target.putValue(Action.SHORT_DESCRIPTION, source.getValue(Action.SHORT_DESCRIPTION));
            target.putValue(Action.ACTION_COMMAND_KEY, source.getValue(Action.ACTION_COMMAND_KEY));
            // A missing or non-Boolean selected value becomes false, so the toggle button shows as
            // not pressed.
            target.putValue(Action.SELECTED_KEY, Boolean.TRUE.equals(source.getValue(Action.SELECTED_KEY)));
            target.setEnabled(source.isEnabled());
        }
    }

    private void setActionsEnabled(boolean enabled) {

        // Only the proxies and the drop-down change here; the per-tool actions keep their own
        // enabled state.
        primaryToolAction.setEnabled(enabled);
        secondaryToolAction.setEnabled(enabled);
        dropDownAction.setEnabled(enabled);
    }

    /**
     * The enabled flag goes on the submenu and on each item separately; subMenuItems must hold
     * only JMenuItem objects.
     */
    private void setMenuItemsEnabled(JMenu subMenu, List subMenuItems, boolean enabled) {
        subMenu.setEnabled(enabled);
        for (Object menuItem : subMenuItems) {
            ((JMenuItem) menuItem).setEnabled(enabled);
        }
    }

    @Override
    public boolean extendToolBar(FrameExtender.ToolBarCategory category, JToolBar toolBar) {
        // Each call builds new buttons around the same proxy actions, so every toolbar built this
        // way shows the same state.
        if (category == FrameExtender.ToolBarCategory.PACS) {
            toolBar.add(createToggleButton(primaryToolAction));
            toolBar.add(createToggleButton(secondaryToolAction));
            toolBar.add(createPopupButton());
            return true;
        }
        return false;
    }

    /**
     * The enabled argument is not used; the state is read from frameState.isEnabledNow() on
     * every call.
     */
    @Override
    public void enableComponents(boolean enabled) {

        boolean componentsEnabled = frameState.isEnabledNow();
        setActionsEnabled(componentsEnabled);
        setMenuItemsEnabled(promedicusMenu, menuItems, componentsEnabled);
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // A new pane on every call, sharing this extender's frameState.
        return ImmutableList.of(new PromedicusPreferencePane(frameState));
    }

    /** A tool bar button that shows, pressed, the state of a tool that has one (synch). */
    private static JToggleButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        // Text is hidden only when the action has an icon, so a tool without an icon still shows
        // its name.
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        return button;
    }

    ViewingFrame getFrame() {

        return mainFrame;
    }
}
