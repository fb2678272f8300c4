/*
 * Holds the single process-wide list of open image datasets and the listeners told about them;
 * datasets register through the package-private added and removed calls. Copy-on-write lists let
 * listeners be added or removed while an event is delivered, since each loop walks a snapshot.
 */
package Viewer.Imaging.Dataset;

import Viewer.Gui.Mainframe.DatasetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the image datasets open in the application and tells its listeners when one is opened
 * or released.
 */
public final class DatasetManager {
    private static final DatasetManager INSTANCE = new DatasetManager();

    private final List<DatasetListener> listeners = new CopyOnWriteArrayList<DatasetListener>();
    private final List<ImageDataset> datasets = new CopyOnWriteArrayList<ImageDataset>();

    private DatasetManager() {
    }

    public static DatasetManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DatasetListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DatasetListener listener) {
        listeners.remove(listener);
    }

    void added(ImageDataset dataset) {
        // There is no duplicate check, so adding the same dataset twice lists and announces it
        // twice.
        datasets.add(dataset);
        for (DatasetListener listener : listeners) {
            listener.datasetAdded(dataset);
        }
    }

    void removed(ImageDataset dataset) {
        // Listeners hear of a removal only when the dataset was listed, so a second removal stays
        // silent.
        if (datasets.remove(dataset)) {
            for (DatasetListener listener : listeners) {
                listener.datasetRemoved(dataset);
            }
        }
    }

    public List<ImageDataset> getDatasets() {
        // A copy, so callers can change it without touching the manager's list.
        return new ArrayList<ImageDataset>(datasets);
    }
}
