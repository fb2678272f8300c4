package Viewer.Gui.Mainframe;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ViewerLog;

/**
 * Told by the dataset manager when an image dataset is opened or released. This one logs it,
 * with the memory left; a window's handler extends it to follow its own datasets.
 */
public class DatasetListener {

    public void datasetAdded(ImageDataset dataset) {
        ViewerLog.debug("Dataset opened: " + dataset + memory());
    }

    public void datasetRemoved(ImageDataset dataset) {
        ViewerLog.debug("Dataset released: " + dataset + memory());
    }

    private static String memory() {
        Runtime runtime = Runtime.getRuntime();
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        return " (memory used " + usedMb + " MB of " + runtime.maxMemory() / (1024 * 1024) + " MB)";
    }
}
