package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The dataset of a key image pane: image i is the i-th key image render, each taken from an image
 * of a source dataset, under that image's id (the header given, that of the source dataset, tells
 * the values of the images).
 */
public class KeyImageSet extends ImageDataset {

    private final ImageDataset sourceDataset;
    private final List<KeyImageRender> renders = new ArrayList<>();

    public KeyImageSet(LoadedSeries series, SeriesHeader header, ImageDataset sourceDataset) {
        super(series, header, Collections.<ImageId>emptyList());
        this.sourceDataset = sourceDataset;
    }

    /** The dataset the key images were first taken from. */
    public ImageDataset getSourceDataset() {
        return sourceDataset;
    }

    public synchronized List<KeyImageRender> getKeyImages() {
        return new ArrayList<>(renders);
    }

    public synchronized void addRender(KeyImageRender render) {
        renders.add(render);
        setState(State.LOADED);
    }

    @Override
    public synchronized int getImageCount() {
        // Also asked while the dataset is made: its constructor tells the dataset's listeners.
        return renders == null ? 0 : renders.size();
    }

    @Override
    public boolean isKeyImageDataset() {
        return true;
    }

    /** A key image shows the pixels of its source image. */
    @Override
    public PixelArray getPixels(ImageId id) {
        KeyImageRender render = getRender(id);
        return render.getDataset().getPixels(render.getImageId());
    }

    @Override
    public ImageGrid getImageGrid(ImageId id) {
        KeyImageRender render = getRender(id);
        return render.getDataset().getImageGrid(render.getImageId());
    }

    @Override
    public synchronized List<ImageId> getImageIds() {
        List<ImageId> ids = new ArrayList<>(renders.size());
        for (KeyImageRender render : renders) {
            ids.add(render.getImageId());
        }
        return ids;
    }

    public synchronized KeyImageRender getRender(ImageId id) {
        for (KeyImageRender render : renders) {
            if (Objects.equals(id, render.getImageId())) {
                return render;
            }
        }
        return null;
    }

    /** The dataset of the source image of a key image. */
    public ImageDataset getDataset(ImageId id) {
        KeyImageRender render = getRender(id);
        return render == null ? null : render.getDataset();
    }

    /** The source image of a key image. */
    public ImageId getReference(ImageId id) {
        KeyImageRender render = getRender(id);
        return render == null ? null : render.getImageId();
    }

    public synchronized void removeImage(ImageId id) {
        KeyImageRender render = getRender(id);
        if (render != null) {
            renders.remove(render);
            render.close();
        }
        if (renders.isEmpty()) {
            setState(State.PLACEHOLDER);
        }
    }

    /** Drops the renders that were closed. */
    public synchronized void refreshAll() {
        renders.removeIf(KeyImageRender::isClosed);
    }
}
