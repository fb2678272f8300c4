package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A square of one colour with a thin dark border, as shown beside a legend entry.
 */
public class ColorSwatchIcon implements Icon {
    private final Color color;
    private final int size;

    public ColorSwatchIcon(Color color, int size) {
        this.color = color;
        this.size = size;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, size, size);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, size - 1, size - 1);
        g.setColor(old);
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
