package Viewer.KeyImage;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewSelectedEvent;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key images of a frame: the images the user marked, the key image series read from the
 * study, the frame's key image actions, and the events about them.
 */
public class KeyImageSource {

    private final KeyImageContext keyImageContext;
    private final Map<Class<?>, List<EventListener<EventObject>>> listeners = new ConcurrentHashMap<>();
    private final AnnotationModel annotationModel = new AnnotationModel();
    private final Actions actions = new Actions();
    private volatile boolean closed;

    KeyImageSource(KeyImageContext keyImageContext) {
        this.keyImageContext = keyImageContext;
    }

    @SuppressWarnings("unchecked")
    public void addListener(Class<? extends EventObject> type, EventListener<?> listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add((EventListener<EventObject>) listener);
    }

    /** Gives the event to the listeners of its class. */
    public void fireEvent(EventObject event) {
        List<EventListener<EventObject>> list = listeners.get(event.getClass());
        if (list != null && !closed) {
            for (EventListener<EventObject> listener : list) {
                if (listener.isListenerFor(event)) {
                    listener.eventReceived(event);
                }
            }
        }
    }

    public AnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    public Actions getActions() {
        return actions;
    }

    public KeyImageContext getKeyImageContext() {
        return keyImageContext;
    }

    /** Stops delivering events. */
    public void close() {
        closed = true;
    }

    /** Closes and forgets the listeners and the marked images. */
    public void shutdown() {
        close();
        listeners.clear();
        annotationModel.clear();
    }

    /** Adds a warning when marked key images of the patient are not saved yet. */
    public List<ClosingMetadata> collectClosingMetadata(Object patientContext, List<ClosingMetadata> result) {
        int unsaved = annotationModel.getMarkedCount();
        if (unsaved > 0) {
            result.add(new ClosingMetadata("Key Images",
                    unsaved + " key image(s) of " + patientContext + " have not been saved.", false));
        }
        return result;
    }

    /** The images marked as key images, and the key image series read from the study. */
    public final class AnnotationModel {

        private final List<ImageView> marked = new CopyOnWriteArrayList<>();
        private final List<ImageView> saved = new CopyOnWriteArrayList<>();
        private volatile KeyImageSeries keyImageSeries = new KeyImageSeries(null, Viewer.Util.ViewerLog::notice);

        public KeyImageSeries getKeyImageSeries() {
            return keyImageSeries;
        }

        void setKeyImageSeries(KeyImageSeries series) {
            keyImageSeries = series;
        }

        /** Marks the view's image as a key image, once, and tells the listeners. */
        public void addKeyImage(ImageView view) {
            ImageId imageId = view.getImageId();
            for (ImageView existing : marked) {
                if (existing.getDataset() == view.getDataset() && imageId != null && imageId.equals(existing.getImageId())) {
                    return;
                }
            }
            marked.add(view);
            fireEvent(new ImageViewSelectedEvent(view));
        }

        public List<ImageView> getMarkedViews() {
            return new ArrayList<>(marked);
        }

        /** The marked images not saved on the archive yet. */
        int getMarkedCount() {
            return marked.size() - saved.size();
        }

        /** The marked image of the view is saved on the archive. */
        void setSaved(ImageView view) {
            if (marked.contains(view) && !saved.contains(view)) {
                saved.add(view);
            }
        }

        void clear() {
            marked.clear();
            saved.clear();
        }
    }

    /** The key image actions of the frame. */
    public static final class Actions {

        private volatile boolean autoCreateEnabled;

        public void setAutoCreateEnabled(boolean enabled) {
            autoCreateEnabled = enabled;
        }

        public boolean isAutoCreateEnabled() {
            return autoCreateEnabled;
        }
    }
}
