/*
 * Draws a grid preview into a new ARGB image and gives a cell's fractional size within its grid,
 * returned as a small mutable Dimension2D.
 */
package Viewer.Layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

/**
 * Drawing and geometry of layout grids.
 */
public final class GridUtils {

    private GridUtils() {
    }

    /** A picture of the grid: cells filled with the fill colour, divided by lines of the line colour. */
    public static BufferedImage createGridImage(Grid grid, int width, int height, Color lineColor, Color fillColor) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(fillColor);
            g.fillRect(0, 0, width, height);
            g.setColor(lineColor);
            // The border uses width-1 and height-1 because drawRect covers one extra pixel on the
            // right and bottom.
            g.drawRect(0, 0, width - 1, height - 1);
            for (int c = 1; c < grid.getColumns(); c++) {
                // Divider positions use integer division over width-1: a 100-wide image with 3
                // columns gets lines at x=33 and x=66.
                int x = c * (width - 1) / grid.getColumns();
                g.drawLine(x, 0, x, height - 1);
            }
            for (int r = 1; r < grid.getRows(); r++) {
                int y = r * (height - 1) / grid.getRows();
                g.drawLine(0, y, width - 1, y);
            }
        } finally {
            g.dispose();
        }
        return image;
    }

    /** The share of the whole grid's width and height that one cell takes. */
    public static Dimension2D cellScale(Grid grid, int cellIndex) {
        // The index is only range-checked, since every cell has the same share: a grid of 2 rows
        // by 4 columns gives 1/4 wide by 1/2 high.
        if (cellIndex < 0 || cellIndex >= grid.getNumberOfCells()) {
            throw new IllegalArgumentException("No cell " + cellIndex + " in " + grid);
        }
        return new Scale(1.0 / grid.getColumns(), 1.0 / grid.getRows());
    }

    /**
     * Dimension2D is abstract, so this subclass simply stores the two fractions, and setSize
     * replaces them in place.
     */
    private static final class Scale extends Dimension2D {
        private double width;
        private double height;

        Scale(double width, double height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }
}
