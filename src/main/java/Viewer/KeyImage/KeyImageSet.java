package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series2;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dataset of a key image pane: image i is the i-th key image render, each taken from an image
 * of a source dataset.
 */
public class KeyImageSet extends ImageDataset {

    private final ImageDataset sourceDataset;
    private final List<KeyImageRender> renders = new ArrayList<>();

    public KeyImageSet(Series2 series, SeriesHeader header, ImageDataset sourceDataset) {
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
    public synchronized int getCount() {
        return renders.size();
    }

    @Override
    public synchronized List<ImageId> getImageIds() {
        List<ImageId> ids = new ArrayList<>(renders.size());
        for (int i = 0; i < renders.size(); i++) {
            ids.add(new ImageId(i));
        }
        return ids;
    }

    public synchronized KeyImageRender getRender(ImageId id) {
        int i = id == null ? -1 : id.getSeriesHeaderIndex();
        return i >= 0 && i < renders.size() ? renders.get(i) : null;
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

    /** Drops the renders that were closed, so the images that remain are numbered again from 0. */
    public synchronized void refreshAll() {
        renders.removeIf(KeyImageRender::isClosed);
    }
}
