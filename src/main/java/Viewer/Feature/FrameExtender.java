package Viewer.Feature;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.MainMenuBar;
import MelvaVo.ViewerKeyListener;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * The part of a feature attached to one window. The window calls each of its extenders while it
 * builds its menus, toolbars, tabs, image views and study panels, and when it enables, closes or
 * disposes of them. Every hook does nothing by default; an extender overrides the ones it needs.
 */
public abstract class FrameExtender {

    /**
     * The kinds of windows a feature can extend.
     */
    public enum FrameType {
        /** The main image viewing window. */
        VIEWER(true),
        /** A secondary viewing window opened from a viewer, e.g. for a report. */
        EXTENSION_WINDOW(true),
        /** The study search window. */
        SEARCH(false);

        private final boolean viewingFrame;

        FrameType(boolean viewingFrame) {
            this.viewingFrame = viewingFrame;
        }

        /**
         * Returns whether windows of this type show images.
         */
        public boolean isViewingFrame() {
            return viewingFrame;
        }
    }

    /**
     * The toolbar places an extender may add buttons to.
     */
    public enum ToolBarCategory {
        /** PACS actions. */
        PACS,
        /** RIS and third-party application actions. */
        RIS,
        /** Three-dimensional viewing actions. */
        VIEW3D,
        /** The pan button, with its drop-down. */
        PAN_BUTTON,
        /** The invert button, with its drop-down. */
        INVERT_BUTTON
    }

    /**
     * The tabbed panes an extender may add tabs to.
     */
    public enum TabbedPaneContext {
        /** The tabs of the search window. */
        SEARCH_FRAME
    }

    private final ViewerSession session;

    protected FrameExtender(ViewerSession session) {
        this.session = session;
    }

    /**
     * Returns the session of the extended window.
     */
    public ViewerSession getSession() {
        return session;
    }

    /**
     * Creates a radio menu item for the action, selected while the action's SELECTED_KEY is true.
     */
    public static JRadioButtonMenuItem createRadioMenuItem(Action action) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        Object selected = action.getValue(Action.SELECTED_KEY);
        item.setSelected(Boolean.TRUE.equals(selected));
        return item;
    }

    /** Creates a menu item that runs the action and follows its name, icon and state. */
    protected JMenuItem createMenuItem(Action action) {
        return new JMenuItem(action);
    }

    /** Creates a toolbar button that runs the action; a button with an icon shows no text. */
    protected JButton createButton(Action action) {
        JButton button = new JButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setHideActionText(true);
        }
        return button;
    }

    /** Adds menus to the window's menu bar. */
    public void extendMenuBar(MainMenuBar menuBar) {
    }

    /**
     * Adds items to the menu of the given type.
     *
     * @return true if items were added
     */
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        return false;
    }

    /**
     * Adds buttons to the toolbar of the given category.
     *
     * @return true if buttons were added
     */
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        return false;
    }

    /** Adds tabs to a tabbed pane of the window. */
    public void extendTabbedPane(TabbedPaneContext context, JTabbedPane pane) {
    }

    /** Decorates an image view of the window when it is created. */
    public void extendImageView(ImageView view) {
    }

    /** Adds components to the description panel of a study. */
    public void extendStudyDescriptionPanel(JComponent panel, Study study) {
    }

    /** Adds a status component beside the description of the study being opened. */
    public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent parent, String studyUid, Dimension size) {
    }

    /** Removes what was added beside the description of the study being closed. */
    public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent parent, String studyUid) {
    }

    /**
     * Adds a panel under the description of the study being opened.
     *
     * @return true if a panel was added
     */
    public boolean extendStudyDescriptionExtensionPanelOnCreate(String studyUid, JComponent parent,
            ScaleFactor scaleFactor, Color transparentColor) {
        return false;
    }

    /** Removes the panel added under the description of the study being closed. */
    public void extendStudyDescriptionExtensionPanelOnClose(JComponent parent, String studyUid) {
    }

    /** Enables or disables the components the extender added. */
    public void enableComponents(boolean enabled) {
    }

    /** Lets the extender listen to the window's keys. */
    public void registerKeyListener(ViewerKeyListener keyListener) {
    }

    /**
     * Returns the extender's panes in the user preferences dialog.
     */
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of();
    }

    /**
     * Returns the extender's panes in the template editor for the given category.
     */
    public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(Category category,
            PreferenceNodeInterface parentNode) {
        return ImmutableList.of();
    }

    /**
     * Returns what must be confirmed before the window closes; empty if nothing stops it.
     */
    public ClosingMetadataResult confirmClosing(ClosingIntention closingIntention) {
        return SimpleClosingMetadataResult.EMPTY;
    }

    /**
     * Releases what the extender holds; called once when the window is disposed.
     */
    public void destroy() {
    }
}
