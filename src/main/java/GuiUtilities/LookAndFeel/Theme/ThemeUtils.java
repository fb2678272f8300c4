package GuiUtilities.LookAndFeel.Theme;

import java.awt.Color;
import java.awt.Window;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Installs the program's Metal theme and looks up its named colors.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Makes the theme current: the Metal look and feel with the theme's colors, and its named
     * colors in the look and feel defaults. Open windows are updated.
     */
    public static void installTheme(MetalThemeFactory.Theme theme) {
        MetalThemeFactory.NamedColorTheme metalTheme = MetalThemeFactory.createTheme(theme);
        MetalLookAndFeel.setCurrentTheme(metalTheme);
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            throw new IllegalStateException("The Metal look and feel is not supported here", e);
        }
        for (Map.Entry<String, Color> color : metalTheme.getNamedColors().entrySet()) {
            UIManager.put(color.getKey(), new ColorUIResource(color.getValue()));
        }
        refreshWindows();
    }

    /**
     * Redraws every open window with the current look and feel defaults.
     */
    static void refreshWindows() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    /**
     * @return the color the current theme names by the key, or the default when it names none
     */
    public static Color getThemeColor(String key, Color defaultColor) {
        Color color = UIManager.getColor(key);
        return color != null ? color : defaultColor;
    }
}
