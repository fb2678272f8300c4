package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Screen and window helpers for a program that may span several monitors. The monitor layout is
 * the bounds of each screen device; a device whose index is marked as split (one device driving
 * two panels) counts as two monitors, its left and right halves. The number of monitors to use can
 * be set lower than what the devices give.
 */
public final class GuiUtilities {
    private static volatile Set<Integer> splitMonitorIndices = Collections.emptySet();
    private static volatile int numberOfMonitors;

    private GuiUtilities() {
    }

    public static void setSplitMonitorIndices(Collection<Integer> indices) {
        splitMonitorIndices = indices == null ? Collections.emptySet() : new HashSet<>(indices);
    }

    /**
     * @param count the number of monitors to use; 0 or less uses every monitor found
     */
    public static void setNumberOfMonitors(int count) {
        numberOfMonitors = count;
    }

    /**
     * @return the number of screen devices the platform reports
     */
    public static int getNumberOfDevices() {
        if (GraphicsEnvironment.isHeadless()) {
            return 0;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
    }

    /**
     * @return the bounds of each monitor used, in order
     */
    public static List<Rectangle> getMonitorLayout() {
        List<Rectangle> layout = new ArrayList<>();
        if (GraphicsEnvironment.isHeadless()) {
            return layout;
        }
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (int i = 0; i < devices.length; i++) {
            Rectangle bounds = devices[i].getDefaultConfiguration().getBounds();
            if (splitMonitorIndices.contains(i)) {
                int half = bounds.width / 2;
                layout.add(new Rectangle(bounds.x, bounds.y, half, bounds.height));
                layout.add(new Rectangle(bounds.x + half, bounds.y, bounds.width - half, bounds.height));
            } else {
                layout.add(bounds);
            }
        }
        int count = numberOfMonitors;
        if (count > 0 && count < layout.size()) {
            return new ArrayList<>(layout.subList(0, count));
        }
        return layout;
    }

    /**
     * @return the number of monitors used
     */
    public static int getNumberOfMonitors() {
        return getMonitorLayout().size();
    }

    /**
     * @return the size of the area covered by the monitors used
     */
    public static Dimension getScreenSize() {
        return getScreenConfiguration().getCompositeScreen().getSize();
    }

    /**
     * @return the largest width and the largest height among the monitors used
     */
    public static Dimension getMaximumDimensionAcrossScreens() {
        Dimension max = new Dimension();
        for (Rectangle bounds : getMonitorLayout()) {
            max.width = Math.max(max.width, bounds.width);
            max.height = Math.max(max.height, bounds.height);
        }
        return max;
    }

    public static ScreenConfiguration getScreenConfiguration() {
        return new ScreenConfiguration(getMonitorLayout());
    }

    /**
     * @return the configuration of the screen holding the mouse pointer, or the default screen's
     */
    public static GraphicsConfiguration getBestGraphicsConfiguration() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        PointerInfo pointer = MouseInfo.getPointerInfo();
        GraphicsDevice device = pointer != null ? pointer.getDevice()
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return device.getDefaultConfiguration();
    }

    /**
     * Centres the window on its parent; with no visible parent, on the screen of the mouse pointer.
     * A window larger than that screen is first made as small as the screen, so all of it shows.
     */
    public static void centerWindowOnParent(Component parent, Window window) {
        boolean onParent = parent != null && parent.isShowing();
        GraphicsConfiguration configuration = onParent ? parent.getGraphicsConfiguration() : getBestGraphicsConfiguration();
        if (configuration != null) {
            Rectangle screen = configuration.getBounds();
            window.setSize(Math.min(window.getWidth(), screen.width), Math.min(window.getHeight(), screen.height));
            if (!onParent) {
                window.setLocation(screen.x + (screen.width - window.getWidth()) / 2, screen.y + (screen.height - window.getHeight()) / 2);
                return;
            }
        }
        window.setLocationRelativeTo(onParent ? parent : null);
    }

    /**
     * @return the centre, on screen, of the window holding the component
     */
    public static Point computeCenterOnParentWindow(Component component) {
        Window window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        Component reference = window != null ? window : component;
        Rectangle bounds = reference.getBounds();
        if (reference.isShowing()) {
            bounds.setLocation(reference.getLocationOnScreen());
        }
        return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    /**
     * @return the component itself or its nearest ancestor of the given class, or null
     */
    public static <T> T getAncestorOfClass(Component component, Class<T> type) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    /**
     * @return an HTML tool tip with a bold title line above the message
     */
    public static String getToolTip(String title, String message) {
        return "<html><b>" + title + "</b><br>" + message + "</html>";
    }

    /**
     * The monitors in use, taken together.
     */
    public static final class ScreenConfiguration {
        private final List<Rectangle> screens;

        ScreenConfiguration(List<Rectangle> screens) {
            this.screens = screens;
        }

        /**
         * @return the smallest rectangle holding every monitor in use
         */
        public Rectangle getCompositeScreen() {
            Rectangle composite = null;
            for (Rectangle screen : screens) {
                composite = composite == null ? new Rectangle(screen) : composite.union(screen);
            }
            return composite == null ? new Rectangle() : composite;
        }
    }
}
