package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.imaging.transform.ImageGridUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits image grids into stacks: consecutive grids that are parallel and evenly spaced belong to
 * one group.
 */
public final class ImageGridGroups {
    private static final double PLANE_TOLERANCE = 1e-3;
    private static final double SPACING_TOLERANCE = 1e-2;

    private ImageGridGroups() {
    }

    /** Groups the dataset's images; groups smaller than minimumSize are dropped. */
    public static ImageGridGrouping createGrouping(ImageDataset dataset, int minimumSize) {
        List<ImageGrid> grids = new ArrayList<ImageGrid>();
        for (ImageId id : dataset.getImageIds()) {
            grids.add(dataset.getImageGrid(id));
        }
        ImageGridGrouping all = group(grids);
        List<List<ImageId>> kept = new ArrayList<List<ImageId>>();
        for (List<ImageId> g : all.getGroups()) {
            if (g.size() >= minimumSize) {
                kept.add(g);
            }
        }
        return new ImageGridGrouping(kept);
    }

    public static ImageGridGrouping group(List<ImageGrid> grids) {
        List<List<ImageId>> groups = new ArrayList<List<ImageId>>();
        List<ImageId> current = new ArrayList<ImageId>();
        double spacing = Double.NaN;
        ImageGrid previous = null;
        for (ImageGrid grid : grids) {
            boolean joins = false;
            if (previous != null && ImageGridUtils.imagesAreParallel(previous, grid, PLANE_TOLERANCE)) {
                double s = ImageGridUtils.getSeparation(previous, grid, -1, PLANE_TOLERANCE);
                if (s > 0 && (Double.isNaN(spacing) || Math.abs(s - spacing) <= SPACING_TOLERANCE * Math.max(1, spacing))) {
                    joins = true;
                    spacing = s;
                }
            }
            if (!joins) {
                if (!current.isEmpty()) {
                    groups.add(current);
                }
                current = new ArrayList<ImageId>();
                spacing = Double.NaN;
            }
            current.add(grid.getImageId());
            previous = grid;
        }
        if (!current.isEmpty()) {
            groups.add(current);
        }
        return new ImageGridGrouping(groups);
    }
}
