package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that sends its action command to one listener.
 */
public class ActionMenuItem extends JMenuItem {

    /**
     * @param mnemonic the mnemonic key code, 0 for none
     */
    public ActionMenuItem(String actionCommand, String label, Icon icon, int mnemonic, ActionListener listener) {
        super(label, icon);
        setActionCommand(actionCommand);
        if (mnemonic != 0) {
            setMnemonic(mnemonic);
        }
        addActionListener(listener);
    }

    /**
     * @param shortcut the keys that run the same command elsewhere; shown in the item's tooltip
     */
    public ActionMenuItem(String actionCommand, String label, Icon icon, ShortcutKeysSequence shortcut, ActionListener listener) {
        this(actionCommand, label, icon, 0, listener);
        if (shortcut != null && !shortcut.isEmpty()) {
            setToolTipText(label + " (" + shortcut + ")");
        }
    }
}
