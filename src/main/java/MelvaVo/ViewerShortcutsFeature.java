/*
 * Installs keyboard shortcuts on a window's root pane for each action descriptor in the session's
 * action registry that yields a key stroke. A shortcut the user set in the preferences takes
 * precedence over the descriptor's default. Each key stroke maps to the action id in the
 * window-wide input map. The bound action looks up and fires the window's action of that id when
 * the key is pressed.
 */
package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Preferences.PreferencesRoot;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The keyboard and mouse shortcuts of the viewing windows.
 */
public class ViewerShortcutsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Shortcuts";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    /**
     * Binds the keyboard shortcut of each action the session knows to the window's action of that
     * id: the one the user set in the preferences, else the action's own.
     */
    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        PreferencesRoot preferences = frame.getSession().getUserPreferences();
        Map<String, ShortcutKeysSequence> userShortcuts =
                ShortcutKeyCollector.collect(preferences.getGeneralPreferences(), preferences.getShortcutPreferences());
        JRootPane root = frame.getRootPane();
        for (ActionDescriptor descriptor : frame.getSession().getActionRegistry().getDescriptors()) {
            String id = descriptor.getId();
            // When the chosen shortcut gives no key stroke, the id is skipped and gets no binding.
            KeyStroke keyStroke = userShortcuts.getOrDefault(id, descriptor.getDefaultShortcut()).toKeyStroke();
            if (keyStroke == null) {
                continue;
            }
            // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component of the window has
            // focus; the id links this entry to the action map entry below.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, id);
            root.getActionMap().put(id, new AbstractAction(id) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // The window's action is looked up at each key press rather than at binding
                    // time. A missing or disabled action makes the key do nothing.
                    Action action = frame.getAction(id);
                    if (action != null && action.isEnabled()) {
                        action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, id));
                    }
                }
            });
        }
        // The bindings already live on the root pane, so there is no extender to return.
        return null;
    }
}
