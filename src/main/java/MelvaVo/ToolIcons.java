package MelvaVo;

import javax.swing.Icon;

/** Icons of tool categories shown in the toolbar and shortcut editors. */
public final class ToolIcons {
    public static final Icon PROMEDICUS = IconLoader.loadIcon("promed-20.png");

    private ToolIcons() {
    }
}
