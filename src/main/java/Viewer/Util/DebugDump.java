package Viewer.Util;

import java.util.Map;

/**
 * Writes the stack of every live thread to the viewer's log, so that a log sent for support shows
 * what the application was doing.
 */
public final class DebugDump {

    private DebugDump() {
    }

    public static void dump(String reason) {
        StringBuilder text = new StringBuilder("====[ Debug dump: ").append(reason).append(" ]====\n");
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            text.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                text.append("    at ").append(element).append('\n');
            }
        }
        ViewerLog.info(text.toString());
    }
}
