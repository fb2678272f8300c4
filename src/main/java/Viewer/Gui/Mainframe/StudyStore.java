package Viewer.Gui.Mainframe;

import Viewer.Layout.LayoutManager;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesComparator;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyCollection;
import Viewer.StudyInfo.StudyRecord;

import com.syrobex.viewer.thumbnails.ThumbnailPanel;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The studies loaded into one viewing window, with their series. Series added for an order are
 * laid out in the window when their load finishes.
 */
public class StudyStore {

    private final ViewingFrame frame;
    private final List<StudyRecord> studies = new ArrayList<>();
    private final StudyCollection studyCollection = new StudyCollection();
    private final List<LoadedSeries> pendingSeries = new ArrayList<>();
    private OrderId pendingOrder;

    public StudyStore(ViewingFrame frame) {
        this.frame = frame;
    }

    /** Adds the study and its series. */
    public synchronized void addStudy(StudyRecord study) {
        studies.add(study);
        for (LoadedSeries series : study.getStudy().getSeries()) {
            studyCollection.add(series);
        }
    }

    /** Adds series loaded for the order; they are laid out by {@link #finishLoading()}. */
    public synchronized void addSeries(List<LoadedSeries> series, OrderId order) {
        for (LoadedSeries each : series) {
            studyCollection.add(each);
            if (!pendingSeries.contains(each)) {
                pendingSeries.add(each);
            }
        }
        pendingOrder = order;
    }

    /**
     * Lays the series added since the last call out in the window (a new layout for their order
     * when the window shows none yet, else into its free views) and opens those not open yet.
     */
    public void finishLoading() {
        List<LoadedSeries> series;
        OrderId order;
        synchronized (this) {
            series = new ArrayList<>(pendingSeries);
            order = pendingOrder;
            pendingSeries.clear();
            pendingOrder = null;
        }
        if (series.isEmpty()) {
            return;
        }
        // The series come in the order their loads ended; each study's are laid out in study order.
        List<Study> studyOrder = series.stream().map(LoadedSeries::getStudy).distinct().collect(Collectors.toList());
        series.sort(Comparator.comparingInt((LoadedSeries each) -> studyOrder.indexOf(each.getStudy()))
                .thenComparing(new SeriesComparator(() -> false)));
        LayoutManager layoutManager = frame.getLayoutManager();
        if (layoutManager.getLayoutStudy() == null) {
            frame.getStudyModel().setTimelineEntries(LoadUtilities.getTimelineEntries(series));
            layoutManager.layoutSeries(series, order);
        } else {
            layoutManager.addSeries(series);
        }
        // The thumbnail strip lists the series of the study laid out.
        ThumbnailPanel.forFrame(frame).showStudy(layoutManager.getLayoutStudy());
        frame.refreshPatient();
        frame.getLayoutQueue().submit(LoadUtilities.groupByStudy(series));
        frame.getLoadLifetimeManager().loadUnopenedSeries(series);
    }

    /** Forgets every study. */
    public synchronized void clear() {
        pendingSeries.clear();
        pendingOrder = null;
        for (LoadedSeries series : studyCollection.getSeries()) {
            studyCollection.remove(series);
        }
        studies.clear();
    }

    public synchronized List<StudyRecord> getStudies() {
        return new ArrayList<>(studies);
    }

    public StudyCollection getStudyCollection() {
        return studyCollection;
    }

    /** Where the images of the study are, as known to the window's availability manager; null if unknown. */
    public ImageAvailabilityStatus getAvailabilityStatus(String studyUid) {
        ImageAvailabilityStatusManager manager = frame.getLoadLifetimeManager().getImageAvailabilityStatusManager();
        return manager == null ? null : manager.getAvailabilityStatus(studyUid);
    }
}
