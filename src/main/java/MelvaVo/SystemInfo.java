/*
 * Gathers label and value pairs describing the host for the About dialog: operating system, Java
 * runtime, heap use, processor count and, when a display exists, the resolution of each screen.
 * Labels come from the message bundle, and values are read afresh on each call, so the memory
 * figures are those of that moment.
 */
package MelvaVo;

import DataStructures.Pair;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the computer the viewer runs on, shown in the About dialog as label and value.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * @return pairs of label and value, both Strings: operating system, Java, memory, processors and
     *         screens
     */
    public static List<Pair<String, String>> getExtraInfo() {
        List<Pair<String, String>> info = new ArrayList<>();
        info.add(Pair.newPair(Messages.getString("SystemInfo.OperatingSystem.Label"),
                System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")"));
        info.add(Pair.newPair(Messages.getString("SystemInfo.Java.Label"),
                System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"));
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, shown against the maximum, both in whole megabytes by
        // integer division; for example, 805306368 used bytes gives 768.
        info.add(Pair.newPair(Messages.getString("SystemInfo.Memory.Label"),
                (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " / " + runtime.maxMemory() / (1024 * 1024) + " MB"));
        info.add(Pair.newPair(Messages.getString("SystemInfo.Processors.Label"), String.valueOf(runtime.availableProcessors())));
        // A headless environment has no screens to query, so the screens entry is left out
        // entirely.
        if (!GraphicsEnvironment.isHeadless()) {
            GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            StringBuilder text = new StringBuilder();
            for (GraphicsDevice screen : screens) {
                // A separator goes before every screen but the first, giving for example
                // "1920x1080, 2560x1440".
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(screen.getDisplayMode().getWidth()).append('x').append(screen.getDisplayMode().getHeight());
            }
            info.add(Pair.newPair(Messages.getString("SystemInfo.Screens.Label"), text.toString()));
        }
        return info;
    }
}
