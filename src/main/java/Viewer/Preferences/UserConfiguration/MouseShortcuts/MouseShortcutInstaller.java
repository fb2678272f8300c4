package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import Viewer.Util.ViewerLog;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Installs the user's mouse shortcuts on a session. The shortcut preferences hold them under
 * {@value #MOUSE_SHORTCUTS_KEY} as {@code gesture=actionId} pairs separated by {@code ;}, a
 * gesture being the modifiers and the button, such as {@code ctrl+shift+button2}. Once installed,
 * a mouse press published on the session's bus with a bound gesture publishes an
 * {@link ActionEvent} whose command is the action id; each one is recorded.
 */
public class MouseShortcutInstaller {

    public static final String MOUSE_SHORTCUTS_KEY = "MouseShortcuts";

    private final String sessionKey;
    private final EventBus eventBus;
    private final EventRecorder recorder;
    private final PreferenceNodeManager generalPreferences;
    private final PreferenceNodeManager shortcutPreferences;
    private final ActionRegistry actionRegistry;
    private final Map<String, String> bindings = new LinkedHashMap<>();

    public MouseShortcutInstaller(String sessionKey, EventBus eventBus, EventRecorder recorder,
            PreferenceNodeManager generalPreferences, PreferenceNodeManager shortcutPreferences, ActionRegistry actionRegistry) {
        this.sessionKey = sessionKey;
        this.eventBus = eventBus;
        this.recorder = recorder;
        this.generalPreferences = generalPreferences;
        this.shortcutPreferences = shortcutPreferences;
        this.actionRegistry = actionRegistry;
    }

    /** Reads the bindings and starts answering mouse presses on the session's bus. */
    public void install() {
        // The user's own bindings win over those kept with the general preferences.
        readBindings(generalPreferences.get(MOUSE_SHORTCUTS_KEY, ""));
        readBindings(shortcutPreferences.get(MOUSE_SHORTCUTS_KEY, ""));
        if (bindings.isEmpty()) {
            return;
        }
        eventBus.subscribe(event -> onMouseEvent((MouseEvent) event), MouseEvent.class);
        ViewerLog.info("Installed " + bindings.size() + " mouse shortcut(s) for session " + sessionKey);
    }

    private void readBindings(String value) {
        for (String pair : value.split(";")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            String gesture = pair.substring(0, equals).trim().toLowerCase();
            String actionId = pair.substring(equals + 1).trim();
            if (actionRegistry.getDescriptor(actionId) == null) {
                ViewerLog.warn("Ignoring mouse shortcut " + gesture + " for unknown action " + actionId);
                continue;
            }
            bindings.put(gesture, actionId);
        }
    }

    static String gestureOf(MouseEvent event) {
        StringBuilder gesture = new StringBuilder();
        int modifiers = event.getModifiersEx();
        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
            gesture.append("ctrl+");
        }
        if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
            gesture.append("alt+");
        }
        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
            gesture.append("shift+");
        }
        return gesture.append("button").append(event.getButton()).toString();
    }

    private void onMouseEvent(MouseEvent event) {
        if (event.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        String actionId = bindings.get(gestureOf(event));
        if (actionId == null) {
            return;
        }
        ActionEvent action = new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, actionId);
        recorder.recordEvent(sessionKey, action);
        eventBus.publish(action);
    }
}
