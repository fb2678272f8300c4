package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ImageDataset;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Marks the datasets the viewer built by stacking several series into one volume, so protocol
 * matching can leave them out.
 */
public final class AutoStackedDatasets {
    private static final Set<ImageDataset> STACKED =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<ImageDataset, Boolean>()));

    private AutoStackedDatasets() {
    }

    public static void markAutoStacked(ImageDataset dataset) {
        STACKED.add(dataset);
    }

    public static boolean isAutoStacked(ImageDataset dataset) {
        return STACKED.contains(dataset);
    }
}
