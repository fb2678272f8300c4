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

    /**
     * Splits each stack of the dataset into runs of groupSize neighbouring images; a last image
     * left alone is grouped with the images before it, so every image of a stack of at least
     * groupSize images is in a full group.
     */
    public static ImageGridGrouping createGrouping(ImageDataset dataset, int groupSize) {
        List<ImageGrid> grids = new ArrayList<ImageGrid>();
        for (ImageId id : dataset.getImageIds()) {
            grids.add(dataset.getImageGrid(id));
        }
        List<List<ImageId>> groups = new ArrayList<List<ImageId>>();
        for (List<ImageId> stack : group(grids).getGroups()) {
            for (int start = 0; start < stack.size(); start += groupSize) {
                int end = Math.min(start + groupSize, stack.size());
                int from = end - start < groupSize ? Math.max(0, end - groupSize) : start;
                groups.add(new ArrayList<ImageId>(stack.subList(from, end)));
            }
        }
        return new ImageGridGrouping(groups);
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
