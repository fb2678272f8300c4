/*
 * Keeps at most one spine-labeling session per frame-of-reference object and rebuilds the sessions
 * when layouts change. Sessions are the keys of a synchronized, weak-keyed map and are matched by
 * frame-of-reference identity. The Mainframe constructor registers layout and study listeners.
 * onEvent either reapplies the existing session to the single view named by a layout event, or
 * gathers every frame of reference shown for the event's study and rebuilds each one. A rebuild
 * collects that study's measurements, clears old spine labels from the views, and creates a new
 * session from the spine labels found. Replacing or removing a session disposes it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutEvent;
import Viewer.Event.StudyEvent;
import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.Common.AnnotationItem;
import Viewer.Imaging.Annotation.SpineLabeling.Common.SpineLabelingUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.Measurement;
import Viewer.Imaging.MeasurementTools.MeasurementManager;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationViewingFrameController;

import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SpineLabelingManager {

    /**
     * The map is used as a set: values are always null and only the keys matter. Because the keys
     * are weak, a session not referenced elsewhere can drop out of the map after garbage
     * collection without dispose being called here.
     */
    private final Map<LabelingSession, Object> labelingsByReference = Collections.synchronizedMap(new WeakHashMap<>());
    private final EventListener layoutEventListener;
    private final EventListener studyEventListener;

    @VisibleForTesting
    SpineLabelingManager() {
        layoutEventListener = null; // No listeners are registered when constructed for tests
        studyEventListener = null;
    }

    public SpineLabelingManager(Mainframe mainframe) {
        layoutEventListener = createLayoutListener();
        studyEventListener = createStudyListener();
        // Listeners are registered once, at construction, for both event types on the given
        // Mainframe.
        mainframe.addListener(LayoutEvent.class, layoutEventListener);
        mainframe.addListener(StudyEvent.class, studyEventListener);
    }

    /**
     * Replacement goes by frame of reference. An earlier session for the same reference object is
     * disposed and removed first, so the map never holds two sessions for one reference.
     */
    public void addSession(LabelingSession labelingSession) {
        FrameOfReference key = labelingSession.getFrameOfReference();
        removeSessionFor(key);
        labelingsByReference.put(labelingSession, null);
    }

    public LabelingSession findSession(FrameOfReference forFrameOfReference) {
        if (forFrameOfReference == null) {
            return null;
        }

        LabelingSession foundSession = null;
        Set<LabelingSession> sessions = labelingsByReference.keySet();

        for (LabelingSession currentSession : sessions) {
            FrameOfReference referenceToTest = currentSession.getFrameOfReference();
            // This is an identity comparison, so a different FrameOfReference instance that is
            // equal by value does not match. The loop returns the first match, and a null argument
            // returns null without searching.
            if (forFrameOfReference == referenceToTest) {
                foundSession = currentSession;
                break;
            }
        }
        return foundSession;
    }

    public void disposeAllSessions() {
        // Every held session is disposed before the map is cleared.
        for (LabelingSession labelingSession : labelingsByReference.keySet()) {
            if (labelingSession != null) {
                labelingSession.dispose();
            }
        }
        labelingsByReference.clear();
    }

    public void removeSessionFor(FrameOfReference frameOfReference) {
        // A null reference, or one with no session, leaves the map unchanged.
        LabelingSession found = findSession(frameOfReference);
        if (found != null) {
            found.dispose();
            labelingsByReference.remove(found);
        }
    }

    public void removeSessionsFor(Set<FrameOfReference> frameOfReferences) {
        for (FrameOfReference frameOfReference : frameOfReferences) {
            removeSessionFor(frameOfReference);
        }
    }

    private EventListener createLayoutListener() {
        return new SpineLabelingLayoutListener(this);
    }

    @VisibleForTesting
    void onEvent(EventObject event) {
        // Only LayoutEvents are handled; anything else returns at once.
        if (!(event instanceof LayoutEvent)) {
            return;
        }

        LayoutEvent layoutEvent = (LayoutEvent)event;

        // An event for a single viewing area only updates its existing labeling session, if there is one
        if (layoutEvent.hasSeriesView() && tryUpdateExisting(layoutEvent)) {
            return;
        }

        // We need to identify the related 3d references
        ViewingFrame viewingFrame = (ViewingFrame) event.getSource();
        Study study = findStudy(viewingFrame, layoutEvent.getStudyInstanceUid());

        Set<FrameOfReference> references = referencesForStudy(viewingFrame, layoutEvent.getStudyInstanceUid());
        updateReferences(viewingFrame, references, study);
    }

    private boolean tryUpdateExisting(LayoutEvent layoutEvent) {
        SeriesView viewingArea = layoutEvent.getSeriesView();
        FrameOfReference frameOfReference = SpineLabelingUtils.frameOfReferenceOf(viewingArea);

        LabelingSession existingSession = findSession(frameOfReference);
        // The view's spine labels are cleared first, then the session applies its own. Returning
        // true tells onEvent to skip the study-wide rebuild.
        if (existingSession != null) {
            clearSpineLabels(viewingArea);
            existingSession.applyTo(viewingArea);
            return true;
        } else {
            return false;
        }
    }

    private EventListener createStudyListener() {
        return new StudyListener(this);
    }

    private static void clearSpineLabels(SeriesView viewingArea) {
        // Each SpineLabel annotation is cast to Measurement and removed at the view's current
        // image id. The view refreshes only when at least one label was found.
        List<AnnotationItem> measurementsInArea = SpineLabelingUtils.findAnnotations(viewingArea, SpineLabel.class);
        if (!measurementsInArea.isEmpty()) {
            MeasurementManager measurementTool = viewingArea.getSeriesView().getMeasurementManager();
            ImageId imageId = viewingArea.getCurrentDataset().getCurrentImageId();
            for (AnnotationItem control : measurementsInArea) {
                Measurement measurement = Measurement.class.cast(control);
                measurementTool.removeMeasurement(imageId, measurement);
            }

            viewingArea.refresh();
        }
    }

    private static void clearLabelsFor(ViewingFrame viewingFrame, FrameOfReference reference) {
        for (SeriesView view : viewingFrame.getViewingAreas().getPanes()) {
            // Views are matched by frame-of-reference identity, consistent with findSession.
            if (reference == SpineLabelingUtils.frameOfReferenceOf(view)) {
                clearSpineLabels(view);
            }
        }
    }

    private static Set<FrameOfReference> referencesForStudy(ViewingFrame viewingFrame, String studyUid) {
        Set<FrameOfReference> references = Sets.newHashSet();
        for (SeriesView view : viewingFrame.getViewingAreas().getPanes()) {

            // Panes are filtered by the study UID of their current dataset. Panes with no frame of
            // reference are skipped, and the set keeps each reference once.
            String current = view.getCurrentDataset().getSeriesInfo().getStudyInstanceUid();
            if (studyUid.equals(current)) {
                FrameOfReference reference = SpineLabelingUtils.frameOfReferenceOf(view);
                if (reference != null) {
                    references.add(reference);
                }
            }
        }

        return references;
    }

    private void updateStudyLabels(ViewingFrame viewingFrame, FrameOfReference frameOfReference, Study study) {

        // Measurements are collected before the views are cleared. If none of them are spine
        // labels, the views stay cleared and any session already held for this reference is kept.
        ImmutableList<Measurement> measurements = collectMeasurements(viewingFrame, study, frameOfReference);

        // Remove all existing labels for the context objects in this frame of reference
        clearLabelsFor(viewingFrame, frameOfReference);
        ImmutableList<SpineLabel> labels = SpineLabelingUtils.filterByType(measurements, SpineLabel.class);
        if (!labels.isEmpty()) {
            createSession(viewingFrame, frameOfReference, labels);
        }
    }

    /**
     * Any session this manager holds for this reference is dropped before the new one
     * is added. Pixel spacing comes from the first viewing area in the layout, whichever frame of
     * reference that area shows; an empty layout throws IllegalStateException.
     */
    private void createSession(ViewingFrame viewingFrame, FrameOfReference reference, ImmutableList<SpineLabel> labels) {
        removeSessionFor(reference);
        double spacing = calculateSpacing(firstDataset(viewingFrame.getViewingAreas().getPanes()));
        LabelingSession session = new LabelingSession(viewingFrame, reference, labels, spacing);
        addSession(session);
    }

    private static ImmutableList<Measurement> collectMeasurements(ViewingFrame viewingFrame, Study study, FrameOfReference reference) {
        ImmutableList.Builder<Measurement> measurements = ImmutableList.builder();
        // Measurements are concatenated series by series, in the order the study returns its
        // series.
        List<LoadedSeries> seriesList = study.getSeries();
        for (LoadedSeries series : seriesList) {
            measurements.addAll(collectSeriesMeasurements(viewingFrame, series, reference));
        }
        return measurements.build();
    }

    private static ImmutableList<Measurement> collectSeriesMeasurements(ViewingFrame viewingFrame, LoadedSeries series, FrameOfReference forReference) {
        // The presentation controller is looked up once per series and reused for each of its
        // datasets.
        PresentationViewingFrameController pvfc = PresentationFrameExtender.getController(viewingFrame);
        String studyUid = series.getParentStudy().getStudyUid();

        ImmutableList.Builder<Measurement> measurements = ImmutableList.builder();
        for (int i = 0; i < series.getDatasetCount(); i++) {
            ImageDataset dataset = series.getDataset(i);
            FrameOfReference reference = SpineLabelingUtils.datasetFrameOfReference(dataset);
            // Datasets in other frames of reference are skipped. As elsewhere in this class,
            // references are compared by identity.
            if (forReference != reference) {
                continue;
            }

            ImmutableList<? extends Measurement> existing = pvfc.getMeasurements(studyUid, dataset);
            measurements.addAll(existing);
        }

        return measurements.build();
    }

    private void updateReferences(ViewingFrame viewingFrame, Set<FrameOfReference> references, Study study) {
        for (FrameOfReference reference : references) {
            updateStudyLabels(viewingFrame, reference, study);
        }
    }

    /**
     * Reads the pixel spacing of the dataset's current image from that image's metadata.
     */
    private static double calculateSpacing(ImageDataset dataset) {
        ImageId imageId = dataset.getCurrentImageId();
        return dataset.getImageMetadata(imageId).getPixelSpacing(imageId);
    }

    /** The study with the given UID among those laid out in the frame; null when none is. */
    private static Study findStudy(ViewingFrame viewingFrame, String studyUid) {
        for (Study study : viewingFrame.getSeriesTracker().getSeriesByStudy().keySet()) {
            if (study != null && study.getStudyInstanceUid().equals(studyUid)) {
                return study;
            }
        }
        return null;
    }

    private static ImageDataset firstDataset(List<SeriesView> viewingAreas) {
        Iterator<SeriesView> iterator =  viewingAreas.iterator();

        // Only the first pane is consulted, whatever it shows.
        if (iterator.hasNext()) {
            SeriesView nextView = iterator.next();
            return nextView.getSeriesView().getDataset();
        }

        throw new IllegalStateException("No series views from which to extract a dataset");
    }
}
