package Viewer.Layout;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Finds the monitor a component is shown on.
 */
public final class ScreenLocator {

    private ScreenLocator() {
    }

    /**
     * The monitor holding the component's centre; the monitor of its graphics configuration when
     * the component is not showing, and the default monitor when it has none.
     */
    public static GraphicsDevice getMonitor(Component component) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        if (component != null && component.isShowing()) {
            Point location = component.getLocationOnScreen();
            Point centre = new Point(location.x + component.getWidth() / 2, location.y + component.getHeight() / 2);
            for (GraphicsDevice device : environment.getScreenDevices()) {
                Rectangle bounds = device.getDefaultConfiguration().getBounds();
                if (bounds.contains(centre)) {
                    return device;
                }
            }
        }
        GraphicsConfiguration configuration = component == null ? null : component.getGraphicsConfiguration();
        return configuration != null ? configuration.getDevice() : environment.getDefaultScreenDevice();
    }
}
