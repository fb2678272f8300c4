package GuiUtilities.LookAndFeel.Theme;

import java.awt.Color;

/**
 * Colors of the about box, taken from the current theme.
 */
public final class InteleradTheme {

    private InteleradTheme() {
    }

    /**
     * @return the color of a feature's state: one for enabled, another for disabled features
     */
    public static Color getAboutFontFeatureEnableColor(boolean enabled) {
        return enabled ? ThemeUtils.getThemeColor("About.Feature.enabled", new Color(0x00, 0x80, 0x00))
            : ThemeUtils.getThemeColor("About.Feature.disabled", Color.GRAY);
    }

    /**
     * @return the color of plain information values
     */
    public static Color getAboutFontInfoColor() {
        return ThemeUtils.getThemeColor("About.Info.foreground", Color.BLACK);
    }
}
