package MelvaVo;

import javax.swing.JPopupMenu;

/**
 * The drop-down of the GE AW toolbar button: one item per server tool, then the session items.
 * Its items report to the {@link GeAwHandler} that fills it.
 */
class GeawToolPopup extends JPopupMenu {
    final GeAwHandler handler;

    GeawToolPopup(GeAwHandler handler, String toolTip) {
        super(toolTip);
        this.handler = handler;
        setToolTipText(toolTip);
    }
}
