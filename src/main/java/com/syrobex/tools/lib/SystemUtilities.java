package com.syrobex.tools.lib;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import com.syrobex.lib.logging.Log;

/**
 * System information and start-up settings of the Java 2D and native layers.
 */
public final class SystemUtilities {

    /** The system property naming the viewer's native library. */
    public static final String JNI_LIBRARY_PROPERTY = "syrobex.jni.libname";

    private SystemUtilities() {
    }

    /** Writes the Java, operating system and memory figures to the log. */
    public static void logSystemInformation(Log log) {
        Runtime runtime = Runtime.getRuntime();
        log.printTrace("    Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") at "
                + System.getProperty("java.home"));
        log.printTrace("    OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                + System.getProperty("os.arch") + ")");
        log.printTrace("    Processors: " + runtime.availableProcessors() + ", max memory: "
                + runtime.maxMemory() / (1024 * 1024) + " MB");
        log.printTrace("    User: " + System.getProperty("user.name") + ", temp dir: " + System.getProperty("java.io.tmpdir"));
    }

    /**
     * Describes each screen device (id and current size); empty when there is no display.
     */
    public static List<String> getDisplayDeviceList() {
        List<String> devices = new ArrayList<String>();
        if (GraphicsEnvironment.isHeadless()) {
            return devices;
        }
        try {
            for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                devices.add(device.getIDstring() + " " + device.getDisplayMode().getWidth() + "x"
                        + device.getDisplayMode().getHeight());
            }
        } catch (HeadlessException e) {
            devices.clear();
        }
        return devices;
    }

    /** Lets Java 2D use DirectDraw (Windows). */
    public static void enableDirectDraw() {
        System.setProperty("sun.java2d.noddraw", "false");
        System.setProperty("sun.java2d.d3d", "true");
    }

    /** Keeps Java 2D from using DirectDraw and Direct3D (Windows). */
    public static void disableDirectDraw() {
        System.setProperty("sun.java2d.noddraw", "true");
        System.setProperty("sun.java2d.d3d", "false");
    }

    /** Skips the pixel format check of OpenGL/Direct3D graphics devices. */
    public static void disableGraphicsDevicePixelFormatCheck() {
        System.setProperty("sun.java2d.d3dtexbpp", "16");
        System.setProperty("sun.awt.nopixfmt", "true");
    }

    /**
     * Loads the viewer's native library named by {@value #JNI_LIBRARY_PROPERTY}. It only exists
     * for Windows; elsewhere its absence is logged and the program runs without it.
     *
     * @throws UnsatisfiedLinkError if it cannot be loaded on Windows
     */
    public static void initializeJniLibs() {
        String library = System.getProperty(JNI_LIBRARY_PROPERTY);
        if (library == null || library.isEmpty()) {
            return;
        }
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            if (PlatformUtilities.isWindows()) {
                throw e;
            }
            com.syrobex.lib.logging.DebugUtilities.printWarning("Native library " + library
                    + " is not available on this platform: " + e.getMessage());
        }
    }
}
