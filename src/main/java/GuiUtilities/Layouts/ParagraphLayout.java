/*
 * Arranges a container's visible components into rows. A component added with the NEW_PARAGRAPH
 * constraint opens a row, and the components after it in the container's order join that row until
 * the next start. rows() rebuilds this grouping on every size or layout call. labelWidth() finds
 * the widest paragraph start, and preferredLayoutSize and layoutContainer both use that width for
 * the first column. The only state kept is the list of paragraph starts, which addLayoutComponent
 * fills and removeLayoutComponent empties.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out paragraphs: a component added with {@link #NEW_PARAGRAPH} starts a new row as its
 * label, in a first column as wide as the widest label; the components added after it follow on
 * the same row.
 */
public class ParagraphLayout implements LayoutManager2 {
    /** Constraint that starts a new paragraph with the component as its label. */
    public static final Integer NEW_PARAGRAPH = 1;

    private final int hMargin;
    private final int vMargin;
    private final int hGapMajor;
    private final int vGapMajor;
    private final int hGapMinor;
    private final int vGapMinor;
    /**
     * A component added twice with NEW_PARAGRAPH appears twice here, and each
     * removeLayoutComponent call drops only one entry.
     */
    private final List<Component> paragraphStarts = new ArrayList<>();

    /**
     * @param hMargin left and right margin
     * @param vMargin top and bottom margin
     * @param hGapMajor gap between the label column and the rest of a row
     * @param vGapMajor gap between paragraphs
     * @param hGapMinor gap between the components after the label
     * @param vGapMinor smallest height added around each row
     */
    public ParagraphLayout(int hMargin, int vMargin, int hGapMajor, int vGapMajor, int hGapMinor, int vGapMinor) {
        this.hMargin = hMargin;
        this.vMargin = vMargin;
        this.hGapMajor = hGapMajor;
        this.vGapMajor = vGapMajor;
        this.hGapMinor = hGapMinor;
        this.vGapMinor = vGapMinor;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Any other constraint, null included, leaves the component as a follower in whatever row
        // is current.
        if (NEW_PARAGRAPH.equals(constraints)) {
            paragraphStarts.add(comp);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        paragraphStarts.remove(comp);
    }

    private List<List<Component>> rows(Container parent) {
        List<List<Component>> rows = new ArrayList<>();
        for (Component component : parent.getComponents()) {
            if (!component.isVisible()) {
                continue;
            }
            // The first visible component opens a row even when it is not a paragraph start, so
            // components placed before any label still have a row. layoutContainer gives such a
            // row no label column.
            if (rows.isEmpty() || paragraphStarts.contains(component)) {
                rows.add(new ArrayList<>());
            }
            rows.get(rows.size() - 1).add(component);
        }
        return rows;
    }

    private int labelWidth(List<List<Component>> rows) {
        int width = 0;
        for (List<Component> row : rows) {
            // Only rows opened by a paragraph start count, so a leading unlabeled row never widens
            // the label column.
            if (paragraphStarts.contains(row.get(0))) {
                width = Math.max(width, row.get(0).getPreferredSize().width);
            }
        }
        return width;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            List<List<Component>> rows = rows(parent);
            int labelWidth = labelWidth(rows);
            int width = 0;
            int height = 0;
            for (List<Component> row : rows) {
                // Every row is charged the full label column and the major gap, and the label's
                // own width is not added again below, because that loop only counts i > 0.
                int rowWidth = labelWidth + hGapMajor;
                int rowHeight = 0;
                for (int i = 0; i < row.size(); i++) {
                    Dimension size = row.get(i).getPreferredSize();
                    if (i > 0) {
                        // The minor gap is counted before each follower from the second on.
                        // Example: label column 80, hGapMajor 10, followers 50 and 40 wide,
                        // hGapMinor 5 gives 80 + 10 + 50 + 5 + 40 = 185.
                        rowWidth += size.width + (i > 1 ? hGapMinor : 0);
                    }
                    rowHeight = Math.max(rowHeight, size.height);
                }
                width = Math.max(width, rowWidth);
                // Each row gets vGapMinor above and below it, matching the steps layoutContainer
                // takes.
                height += rowHeight + 2 * vGapMinor;
            }
            // The major gap goes only between paragraphs: n rows add n - 1 gaps, and an empty
            // container adds none instead of a negative amount.
            height += Math.max(0, rows.size() - 1) * vGapMajor;
            Insets insets = parent.getInsets();
            return new Dimension(width + 2 * hMargin + insets.left + insets.right, height + 2 * vMargin + insets.top + insets.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // With the minimum equal to the preferred size, a parent that honours minimums never
        // squeezes a row narrower than its components.
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            List<List<Component>> rows = rows(parent);
            int labelWidth = labelWidth(rows);
            Insets insets = parent.getInsets();
            int y = insets.top + vMargin;
            for (List<Component> row : rows) {
                int rowHeight = 0;
                for (Component component : row) {
                    rowHeight = Math.max(rowHeight, component.getPreferredSize().height);
                }
                y += vGapMinor;
                int x = insets.left + hMargin;
                for (int i = 0; i < row.size(); i++) {
                    Component component = row.get(i);
                    Dimension size = component.getPreferredSize();
                    if (i == 0 && paragraphStarts.contains(component)) {
                        // The label is stretched to the shared column width, so the followers on
                        // every labelled row start at the same x.
                        component.setBounds(x, y, labelWidth, size.height);
                        x += labelWidth + hGapMajor;
                    } else {
                        component.setBounds(x, y, size.width, size.height);
                        x += size.width + hGapMinor;
                    }
                }
                // Steps past the row's tallest component, its lower vGapMinor and the paragraph
                // gap; the next row adds its own upper vGapMinor.
                y += rowHeight + vGapMinor + vGapMajor;
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    /**
     * Nothing is cached between calls, so there is nothing to discard.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
