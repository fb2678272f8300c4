package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * A flow layout that asks for the height of all the rows it wraps its components into at the width
 * its container (or the nearest sized container above it) has, so that a container at the top of
 * a window shows every row instead of one row running off the window's edge.
 */
public class WrapLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    private int requestedWidth = -1;

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Container sized = target;
            while (sized.getWidth() == 0 && sized.getParent() != null) {
                sized = sized.getParent();
            }
            Insets insets = target.getInsets();
            int available = sized.getWidth() == 0 ? Integer.MAX_VALUE
                : sized.getWidth() - insets.left - insets.right - 2 * getHgap();
            int width = 0;
            int height = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (Component component : target.getComponents()) {
                if (!component.isVisible()) {
                    continue;
                }
                Dimension size = component.getPreferredSize();
                if (rowWidth > 0 && rowWidth + getHgap() + size.width > available) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
                rowHeight = Math.max(rowHeight, size.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right + 2 * getHgap(),
                height + insets.top + insets.bottom + 2 * getVgap());
        }
    }

    /** Lays out the rows; where the container's new width needs another height, it asks for it. */
    @Override
    public void layoutContainer(Container target) {
        super.layoutContainer(target);
        if (preferredLayoutSize(target).height != target.getHeight() && target.getWidth() != requestedWidth) {
            // Once this layout pass is over, the container's parents lay it out at its new height
            // (asked once per width, in case they cannot give it).
            requestedWidth = target.getWidth();
            SwingUtilities.invokeLater(target::revalidate);
        }
    }
}
