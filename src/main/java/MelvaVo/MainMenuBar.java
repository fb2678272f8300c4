package MelvaVo;

import javax.swing.JMenuBar;

/** A viewing frame's menu bar as handed to frame extenders, which add their menus to it. */
public class MainMenuBar {
    private final JMenuBar menuBar;

    public MainMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }
}
