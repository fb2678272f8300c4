package com.syrobex.lib.guiutilities.resolutionmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.JComponent;

/**
 * Scales the user interface for high-resolution screens. Once enabled, the scale factor is the
 * screen resolution over the usual 96 dots per inch; fonts of managed components are drawn that
 * much bigger, and managed listeners are told the factor.
 */
public final class ResolutionManager {
    private static final double NORMAL_DPI = 96d;
    private static final String BASE_FONT_KEY = "ResolutionManager.baseFont";
    private static final Map<JComponent, Consumer<ScaleFactor>> LISTENERS = new WeakHashMap<>();
    private static final Map<JComponent, Boolean> FONT_COMPONENTS = new WeakHashMap<>();
    private static volatile ScaleFactor scaleFactor = ScaleFactor.ONE;

    private ResolutionManager() {
    }

    /**
     * Takes the scale factor from the screen and tells every managed listener.
     */
    public static void enable() {
        double dpi = GraphicsEnvironment.isHeadless() ? NORMAL_DPI : Toolkit.getDefaultToolkit().getScreenResolution();
        scaleFactor = ScaleFactor.of(Math.max(1d, dpi / NORMAL_DPI));
        Map<JComponent, Consumer<ScaleFactor>> listeners;
        synchronized (LISTENERS) {
            listeners = new WeakHashMap<>(LISTENERS);
        }
        listeners.values().forEach(listener -> listener.accept(scaleFactor));
        Map<JComponent, Boolean> fontComponents;
        synchronized (FONT_COMPONENTS) {
            fontComponents = new WeakHashMap<>(FONT_COMPONENTS);
        }
        fontComponents.keySet().forEach(component -> scaleTree(component, scaleFactor));
    }

    public static ScaleFactor getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Tells the listener the scale factor now and whenever it changes, for as long as the
     * component lives.
     */
    public static void manage(JComponent component, Consumer<ScaleFactor> listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(component, listener);
        }
        listener.accept(scaleFactor);
    }

    /**
     * Scales the fonts of the component and everything in it by the current factor.
     */
    public static void manageFontSize(JComponent component) {
        synchronized (FONT_COMPONENTS) {
            FONT_COMPONENTS.put(component, Boolean.TRUE);
        }
        scaleTree(component, scaleFactor);
    }

    /**
     * Scales the font of the component by the factor, from its unscaled size.
     */
    public static void setFontSize(JComponent component, ScaleFactor factor) {
        Font base = (Font) component.getClientProperty(BASE_FONT_KEY);
        if (base == null) {
            base = component.getFont();
            if (base == null) {
                return;
            }
            component.putClientProperty(BASE_FONT_KEY, base);
        }
        component.setFont(base.deriveFont(factor.scale(base.getSize2D())));
    }

    private static void scaleTree(Component component, ScaleFactor factor) {
        if (component instanceof JComponent) {
            setFontSize((JComponent) component, factor);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                scaleTree(child, factor);
            }
        }
    }
}
