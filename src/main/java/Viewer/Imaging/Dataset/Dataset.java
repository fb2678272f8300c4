package Viewer.Imaging.Dataset;

/**
 * A stack of images a view pages through, with the position of the image shown. Each position
 * belongs to an image dataset (the series entry that holds that image).
 */
public abstract class Dataset {
    private volatile int currentIndex;

    /** Number of images in the stack. */
    public abstract int getImageCount();

    /** The series entry holding the image at the position. */
    public abstract ImageDataset getEntry(int index);

    public ImageDataset getSeriesAt(int index) {
        return getEntry(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Moves to the position, clamped to the stack. */
    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, Math.min(index, Math.max(0, getImageCount() - 1)));
    }

    public boolean isEmpty() {
        return getImageCount() == 0;
    }
}
