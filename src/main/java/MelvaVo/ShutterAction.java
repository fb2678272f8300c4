package MelvaVo;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/** The shutter command as a menu item that shows whether the shutter is on. */
public class ShutterAction extends JCheckBoxMenuItem {
    private static final long serialVersionUID = 1L;

    public ShutterAction(Action action) {
        super(action);
    }
}
