package Viewer.KeyImage;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.PresentationStatePreferences;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Graphics2D;
import java.util.function.Predicate;

/**
 * The user's presentation preferences (restore zoom and pan, auto-save, auto-save of comparison
 * studies), and which views get a key image when key images are made automatically.
 */
public final class AutoKeyImageHelper {

    private AutoKeyImageHelper() {
    }

    /** Whether zoom and pan are restored from a presentation ("restore zoom/pan"). */
    public static boolean isAutoSaveAllowed(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getRestoreZoom(node);
    }

    public static void setAutoSaveAllowed(PreferenceNodeInterface node, boolean allowed) {
        PresentationStatePreferences.setRestoreZoom(node, allowed);
    }

    public static boolean isAutoSaveEnabled(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getAutoSave(node);
    }

    /** Whether comparison (prior) studies are auto-saved too. */
    public static boolean isAutoSaveEnabledForUser(PreferenceNodeInterface node) {
        return PresentationStatePreferences.getAutoSaveComparison(node);
    }

    public static Predicate<SeriesView> forPatient(final String patientId) {
        return view -> {
            ImageDataset dataset = view.getDataset();
            return dataset != null && dataset.getPatient() != null && patientId != null
                    && patientId.equalsIgnoreCase(dataset.getPatient().getId());
        };
    }

    public static Predicate<SeriesView> forStudy(final Study study) {
        return view -> {
            ImageDataset dataset = view.getDataset();
            return dataset != null && study != null && dataset.getStudy() != null
                    && study.getStudyInstanceUid().equals(dataset.getStudy().getStudyInstanceUid());
        };
    }

    /** Views that show an image (not blank, not a placeholder). */
    public static Predicate<SeriesView> eligible() {
        return view -> view.getImageView() != null && view.getImageView().getDisplayItem() != null
                && view.getImageView().getDisplayItem().isImageDisplay()
                && view.getDataset() != null && !view.getDataset().isEmpty();
    }

    /** Adds the image of the series view to the key images and refreshes the frame. */
    public static void createKeyImage(SeriesView seriesView, KeyImageSource.AnnotationModel model, Runnable refresh,
            Graphics2D graphics) {
        ImageView view = seriesView.getImageView();
        if (view == null) {
            return;
        }
        view.prepareSnapshot();
        model.addKeyImage(view);
        refresh.run();
    }
}
