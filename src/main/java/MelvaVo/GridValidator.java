package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;

/**
 * Decides whether a stack of images can be reformatted into a volume (multi-planar and 3D views):
 * a calibrated grid of a size the renderer takes, and enough slices.
 */
public final class GridValidator {
    /** The fewest slices a volume is built from. */
    static final int MIN_SLICE_COUNT = 3;
    /** The largest number of columns or rows of a slice the renderer takes. */
    static final int MAX_GRID_SIZE = 4096;

    private GridValidator() {
    }

    public static boolean isValidGridSize(int columns, int rows) {
        return columns > 0 && rows > 0 && columns <= MAX_GRID_SIZE && rows <= MAX_GRID_SIZE;
    }

    public static boolean isValidSliceCount(int sliceCount) {
        return sliceCount >= MIN_SLICE_COUNT;
    }

    /**
     * Why the dataset cannot be reformatted, or null when it can.
     *
     * @param imageId the image whose grid is checked; null for the dataset's current image
     */
    public static String validate(ImageDataset dataset, ImageId imageId) {
        if (!isValidSliceCount(dataset.getImageCount())) {
            return "Too few images to build a volume (" + dataset.getImageCount() + ", at least " + MIN_SLICE_COUNT
                    + " needed)";
        }
        ImageGrid grid = dataset.getImageGrid(imageId == null ? dataset.getCurrentImageId() : imageId);
        if (grid == null || !grid.isCalibrated()) {
            return "The images have no calibrated geometry";
        }
        if (!isValidGridSize(grid.getNumberOfColumns(), grid.getNumberOfRows())) {
            return "The image size " + grid.getNumberOfColumns() + "x" + grid.getNumberOfRows()
                    + " is not supported (at most " + MAX_GRID_SIZE + ")";
        }
        return null;
    }
}
