/*
 * Splits the text into lines that fit the width minus a margin on each side, then draws them as
 * one block centred both across and down. It draws on a copy of the graphics context, so the
 * caller's font, colour and hints stay unchanged.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints a message centred over an area, such as the notice shown over an empty list or table.
 * The text is wrapped at word boundaries to fit the width.
 */
class CenteredTextPainter {
    private static final int MARGIN = 10;
    private final Font font;

    CenteredTextPainter(Font font) {
        this.font = font;
    }

    void paint(String text, Graphics g, int width, int height, Color color) {
        paintText(text, g, width, height, color);
    }

    void paintText(String text, Graphics g, int width, int height, Color color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (font != null) {
                g2.setFont(font);
            }
            g2.setColor(color);
            FontMetrics metrics = g2.getFontMetrics();
            // The width is clamped to at least one pixel, so a very narrow area still wraps, with
            // one word per line.
            List<String> lines = wrap(text, metrics, Math.max(1, width - 2 * MARGIN));
            int lineHeight = metrics.getHeight();
            int y = (height - lines.size() * lineHeight) / 2 + metrics.getAscent();
            for (String line : lines) {
                // Each line is centred on its own. A line wider than the area gets a negative x
                // and is cut off on both sides.
                g2.drawString(line, (width - metrics.stringWidth(line)) / 2, y);
                y += lineHeight;
            }
        } finally {
            g2.dispose();
        }
    }

    private static List<String> wrap(String text, FontMetrics metrics, int width) {
        List<String> lines = new ArrayList<>();
        // Each newline always starts a new line. An empty paragraph between two newlines gives an
        // empty line, but trailing newlines are dropped by split.
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word moves to a new line only when the current line already holds text. A
                // single word wider than the width therefore stays whole on its own line.
                if (line.length() > 0 && metrics.stringWidth(candidate) > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
