package com.syrobex.lib.guiutilities;

import java.awt.Font;

/**
 * Standard fonts of the user interface, by size.
 */
public final class FontConstants {
    public static final Font LARGE_FONT = new Font(Font.DIALOG, Font.PLAIN, 14);
    public static final Font XXLARGE_FONT = new Font(Font.DIALOG, Font.PLAIN, 22);

    private FontConstants() {
    }
}
