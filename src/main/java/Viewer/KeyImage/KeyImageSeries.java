package Viewer.KeyImage;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key images of a study: one link per key image note of the loaded notes series, in order.
 */
public class KeyImageSeries {

    /** Told when links were added or resolved. */
    public interface LinksListener extends EventListener {
        void linksChanged(KeyImageSeries series);
    }

    private final KeyImageNoteSeries notes;
    private final KeyImageErrorSink errors;
    private final List<KeyImageReference> links = new ArrayList<>();
    private final List<LinksListener> listeners = new CopyOnWriteArrayList<>();
    private final Header header = new Header();
    private boolean disposed;

    KeyImageSeries(KeyImageNoteSeries notes, KeyImageErrorSink errors) {
        this.notes = notes;
        this.errors = errors;
    }

    synchronized void addLink(KeyImageReference link) {
        links.add(link);
    }

    synchronized void setLink(ImageId id, KeyImageReference link) {
        links.set(id.getSeriesHeaderIndex(), link);
    }

    /** The link of a key image, or null for an id that is not one of them. */
    public synchronized KeyImageReference getLink(ImageId id) {
        if (id == null || id.getSeriesHeaderIndex() < 0 || id.getSeriesHeaderIndex() >= links.size()) {
            return null;
        }
        return links.get(id.getSeriesHeaderIndex());
    }

    public synchronized int getImageCount() {
        return links.size();
    }

    public synchronized boolean isEmpty() {
        return links.isEmpty();
    }

    /** The study of the key images, or null when there are none. */
    public synchronized String getStudyInstanceUid() {
        if (notes != null && notes.getStudyHeader() != null) {
            return notes.getStudyHeader().getStudyInstanceUid();
        }
        for (KeyImageReference link : links) {
            if (link.getDataset() != null) {
                return link.getDataset().getSeriesHeader().getStudyInstanceUid();
            }
        }
        return null;
    }

    public Header getHeader() {
        return header;
    }

    public void addListener(LinksListener listener) {
        listeners.add(listener);
    }

    void fireLinksChanged() {
        for (LinksListener listener : listeners) {
            try {
                listener.linksChanged(this);
            } catch (RuntimeException e) {
                errors.showError(e.getMessage());
            }
        }
    }

    synchronized void clear() {
        links.clear();
        disposed = true;
    }

    synchronized boolean isDisposed() {
        return disposed;
    }

    /** The key images as a series: image i is the note at position i. */
    public final class Header {

        public ImageId getImageId(int index) {
            return new ImageId(index);
        }

        /** The series of the notes. */
        public String getSeriesInstanceUid() {
            if (notes == null || notes.getObjectCount(0) <= 0) {
                return null;
            }
            return KeyImageBuilder.text(notes.getDicomObject(0).get_ge(0x0020, 0x000E));
        }
    }
}
