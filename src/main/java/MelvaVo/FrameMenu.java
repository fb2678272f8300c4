package MelvaVo;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of a viewing frame (File, View, Help); each item carries out the frame's action of
 * its command, looked up when chosen. It also switches the frame to and from full screen.
 */
public class FrameMenu {
    private final ViewingFrame frame;
    private final JMenuBar menuBar = new JMenuBar();
    private Rectangle normalBounds;

    public FrameMenu(ViewingFrame frame) {
        this.frame = frame;
        JMenu file = new JMenu("File");
        add(file, ProductInfo.CLOSE_ALL_COMMAND);
        add(file, ProductInfo.USER_PREFERENCES_COMMAND);
        add(file, ProductInfo.MANAGE_PROFILES_COMMAND);
        add(file, ProductInfo.MANAGE_TEMPLATES_COMMAND);
        add(file, ProductInfo.AUTO_LOGIN_COMMAND);
        // The File menu is the frame's main menu: features add their items to it.
        MinimalJPopupMenuAdaptor mainMenu = new MinimalJPopupMenuAdaptor(file.getPopupMenu());
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            extender.extendMenu(FrameMenuTypes.MAIN_MENU, mainMenu);
        }
        // Features add their exports (e.g. DICOMDIR) to the Export submenu of the File menu.
        JMenu export = new JMenu("Export");
        MinimalJPopupMenuAdaptor exportMenu = new MinimalJPopupMenuAdaptor(export.getPopupMenu());
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            extender.extendMenu(FrameMenuTypes.EXPORT_MENU, exportMenu);
        }
        if (export.getMenuComponentCount() > 0) {
            file.add(export);
        }
        file.addSeparator();
        add(file, ProductInfo.EXIT_COMMAND);
        JMenu view = new JMenu("View");
        add(view, ProductInfo.TOOLBAR_TOGGLE_COMMAND);
        add(view, ProductInfo.STATUSBAR_TOGGLE_COMMAND);
        JMenuItem fullScreen = new JMenuItem("Full screen");
        fullScreen.addActionListener(e -> toggleFullScreen());
        view.add(fullScreen);
        // The series layouts of the viewing area, one item per grid.
        JMenu seriesLayout = new JMenu(MessageBundle.getString("SeriesLayoutMenu.SeriesLayout.Menu.Label"));
        SeriesLayoutMenu.addLayoutItems(ProductInfo.CHANGE_SERIES_LAYOUT_COMMAND, seriesLayout, frame);
        // Then the series layout chooser, the per-monitor layout dialog and the smart presets.
        seriesLayout.addSeparator();
        add(seriesLayout, ProductInfo.SERIES_LAYOUT_COMMAND).setText("Other series layout...");
        add(seriesLayout, ProductInfo.PER_MONITOR_SERIES_LAYOUT_COMMAND).setText("Per monitor series layout...");
        SmartSeriesLayoutHandler.getPresetKeys().forEach(command -> add(seriesLayout, command));
        view.add(seriesLayout);
        // The image layouts of the current series view, its chooser and the smart image presets.
        JMenu imageLayout = new JMenu("Image layout");
        SeriesLayoutMenu.addLayoutItems(ProductInfo.CHANGE_IMAGE_LAYOUT_COMMAND, imageLayout, frame);
        imageLayout.addSeparator();
        add(imageLayout, ProductInfo.IMAGE_LAYOUT_COMMAND).setText("Other image layout...");
        SmartImageLayoutHandler.getPresetKeys().forEach(command -> add(imageLayout, command));
        view.add(imageLayout);
        JMenu help = new JMenu("Help");
        add(help, ProductInfo.USER_GUIDE_COMMAND);
        add(help, ProductInfo.QUICK_REF_COMMAND);
        add(help, ProductInfo.ONLINE_HELP_COMMAND);
        add(help, ProductInfo.SERVICE_AND_SUPPORT_CONTACT_INFO_COMMAND);
        help.addSeparator();
        add(help, ProductInfo.ABOUT_COMMAND);
        menuBar.add(file);
        menuBar.add(view);
        menuBar.add(help);
        MainMenuBar extendable = new MainMenuBar(menuBar);
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            extender.extendMenuBar(extendable);
        }
    }

    private JMenuItem add(JMenu menu, String command) {
        JMenuItem item = new JMenuItem(GlobalActions.labelOf(command));
        item.setActionCommand(command);
        item.addActionListener(e -> {
            Action action = frame.getAction(command);
            if (action != null && action.isEnabled()) {
                action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
            }
        });
        return menu.add(item);
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /** Makes the frame fill its screen, or gives it back its former bounds, and lays it out again. */
    public void toggleFullScreen() {
        if (normalBounds == null) {
            normalBounds = frame.getBounds();
            frame.setBounds(frame.getGraphicsConfiguration().getBounds());
        } else {
            frame.setBounds(normalBounds);
            normalBounds = null;
        }
        // The menu bar, toolbars and views are laid out and painted anew at the new size.
        frame.validate();
        frame.repaint();
    }

    public boolean isFullScreenActive() {
        return normalBounds != null;
    }

    /** Leaves full screen and empties the menus; called when the frame releases its resources. */
    public void release() {
        if (isFullScreenActive()) {
            toggleFullScreen();
        }
        menuBar.removeAll();
    }
}
