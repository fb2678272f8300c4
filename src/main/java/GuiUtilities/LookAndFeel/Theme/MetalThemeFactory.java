/*
 * Maps a Theme constant to a NamedColorTheme, which is a DefaultMetalTheme that also carries a map
 * of the program's own color keys. DarkTheme supplies the Metal palette by overriding the
 * protected color getters, and builds its named colors once in its constructor.
 * ThemeUtils.installTheme reads that map and copies each entry into the UIManager defaults. Each
 * createTheme call returns a new instance.
 */
package GuiUtilities.LookAndFeel.Theme;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Makes the Metal themes of the program, each with the named colors its screens ask for.
 */
public final class MetalThemeFactory {

    /**
     * The themes there are.
     */
    public enum Theme {
        DARK
    }

    private MetalThemeFactory() {
    }

    public static NamedColorTheme createTheme(Theme theme) {
        switch (theme) {
            case DARK:
            // The default branch also returns the dark theme, so a constant added to Theme without
            // its own case falls back to it; a null theme throws NullPointerException at the
            // switch.
            default:
                return new DarkTheme();
        }
    }

    /**
     * A Metal theme that also names colors for the program's own screens.
     */
    public abstract static class NamedColorTheme extends DefaultMetalTheme {
        /**
         * @return color key to color
         */
        public abstract Map<String, Color> getNamedColors();
    }

    /**
     * Light text on dark grey, for dim reading rooms.
     */
    static final class DarkTheme extends NamedColorTheme {
        /**
         * Within each set, the three colors run from the lightest (1) to the darkest (3).
         */
        private static final ColorUIResource PRIMARY1 = new ColorUIResource(0x8C, 0xA0, 0xB4);
        private static final ColorUIResource PRIMARY2 = new ColorUIResource(0x50, 0x5A, 0x66);
        private static final ColorUIResource PRIMARY3 = new ColorUIResource(0x3C, 0x46, 0x50);
        private static final ColorUIResource SECONDARY1 = new ColorUIResource(0x6E, 0x6E, 0x6E);
        private static final ColorUIResource SECONDARY2 = new ColorUIResource(0x4A, 0x4A, 0x4A);
        private static final ColorUIResource SECONDARY3 = new ColorUIResource(0x32, 0x32, 0x32);
        private static final ColorUIResource TEXT = new ColorUIResource(0xE6, 0xE6, 0xE6);

        /**
         * The map is unmodifiable, so callers of getNamedColors cannot change the theme.
         * LinkedHashMap keeps insertion order, which is the order ThemeUtils puts the colors into
         * the defaults.
         */
        private final Map<String, Color> namedColors;

        DarkTheme() {
            Map<String, Color> colors = new LinkedHashMap<>();
            // The login panel reuses the darkest secondary grey, so it matches the theme's darkest
            // background grey.
            colors.put("Login.Panel.background", SECONDARY3);
            colors.put("Login.Version.foreground", TEXT);
            colors.put("Login.Hyperlink.default", new Color(0x7F, 0xB2, 0xFF));
            colors.put("About.Feature.enabled", new Color(0x7C, 0xD9, 0x7C));
            colors.put("About.Feature.disabled", new Color(0xA0, 0xA0, 0xA0));
            colors.put("About.Info.foreground", TEXT);
            namedColors = Collections.unmodifiableMap(colors);
        }

        @Override
        public String getName() {
            return "Dark";
        }

        @Override
        protected ColorUIResource getPrimary1() {
            return PRIMARY1;
        }

        @Override
        protected ColorUIResource getPrimary2() {
            return PRIMARY2;
        }

        @Override
        protected ColorUIResource getPrimary3() {
            return PRIMARY3;
        }

        @Override
        protected ColorUIResource getSecondary1() {
            return SECONDARY1;
        }

        @Override
        protected ColorUIResource getSecondary2() {
            return SECONDARY2;
        }

        @Override
        protected ColorUIResource getSecondary3() {
            return SECONDARY3;
        }

        /**
         * Metal draws text in its black and fills backgrounds with its white, so this dark theme
         * swaps them: light TEXT for black and a dark grey for white.
         */
        @Override
        protected ColorUIResource getBlack() {
            return TEXT;
        }

        @Override
        protected ColorUIResource getWhite() {
            // Unlike the other colors, this one is built on every call, so callers get equal but
            // distinct objects.
            return new ColorUIResource(0x28, 0x28, 0x28);
        }

        @Override
        public Map<String, Color> getNamedColors() {
            return namedColors;
        }
    }
}
