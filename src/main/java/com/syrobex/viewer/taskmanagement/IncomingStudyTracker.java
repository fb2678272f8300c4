/*
 * Keeps one task tracker in step with a study being received: it counts stored instances per
 * series, fills in source AE, patient name and study date, and writes the description, progress
 * message and state to the tracker. Stored-instance events and timeline updates add instance UIDs
 * through addInstance. That call can also start a background study search for missing patient
 * details on a single-thread executor, and the search result is applied on the event thread.
 * refreshTracker turns the collected state into text and a progress state. While an instance
 * arrived in the last 30 seconds and no dataset is available, it schedules itself again with a
 * one-shot Swing timer.
 */
package com.syrobex.viewer.taskmanagement;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.TaskProperty;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.LocalStorage;
import com.syrobex.viewer.dicomstorage.RemoteAe;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.StudyLibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Timer;

class IncomingStudyTracker {

    /**
     * Created with a bound of 1 over the shared thread cache and shared by all instances for their
     * patient-info searches.
     */
    private static BoundedExecutor executor;

    // Initialize executor
    static {
        executor = new BoundedExecutor(1, ThreadCache.getUnderlyingThreadCache());
    }

    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);

    private final TaskTracker tracker;
    private Date lastReceived;
    private Date firstReceived;
    String studyInstanceUid;
    private String patientName;
    Date studyDate;
    private String sourceAeTitle;
    /**
     * Maps a series instance UID to a Set of SOP instance UIDs, so an instance reported twice is
     * counted once.
     */
    private final Map instancesBySeries;
    /**
     * Set when a search starts and cleared only if that search fails, so addInstance retries only
     * after a failure.
     */
    private boolean patientInfoRequested = false;
    private com.syrobex.viewer.datasource.DataSource dataSource;

    public IncomingStudyTracker(String studyInstanceUid, TaskTracker tracker, com.syrobex.viewer.datasource.DataSource dataSource, String sourceAe,
        String patientName, Date studyDate) {
        instancesBySeries = new HashMap();

        this.tracker = tracker;
        this.studyInstanceUid = studyInstanceUid;
        this.dataSource = dataSource;

        // Epoch zero stands for nothing received yet; the later-date comparison in onStudyUpdated
        // then takes any real receive date.
        lastReceived = new Date(0);
        // Starts at the task's start time and can only move earlier, in onStudyUpdated.
        firstReceived = new Date(tracker.getTask().getStartTime());

        setSourceAeTitle(sourceAe);
        setPatientName(patientName);
        this.studyDate = studyDate;
    }

    /**
     * Stamps now as the last received time and pushes it to the tracker without a full refresh.
     */
    public void updateReceivedTime() {
        lastReceived = new Date(System.currentTimeMillis());
        tracker.setLastUpdated(lastReceived.getTime());
    }

    /**
     * Blank values are ignored, so a known AE title is not replaced by a blank one.
     */
    private void setSourceAeTitle(String sourceAe) {
        if (StringCheck.isStringBlank(sourceAe)) {
            return;
        }

        this.sourceAeTitle = sourceAe;
    }

    /**
     * Blank names are ignored; others are stored in the form produced by
     * DicomTagFormatterUtilities.
     */
    final void setPatientName(String patientName) {
        if (StringCheck.isStringBlank(patientName)) {
            return;
        }

        this.patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
    }

    /*
     * Trigger a search to retrieve this study's info
     */
    public void requestPatientInfo() {
        // Nothing to look up once AE title, patient name and study date are all known.
        if (sourceAeTitle != null && patientName != null && studyDate != null) {
            return;
        }

        final Callable<List> queryTask = new Callable<List>() {
            @Override
            public List call() throws Exception {
                Match match = studyUidMatch(studyInstanceUid);
                // Runs on the executor, off the event thread, and asks for at most 100 records
                // matching this study UID.
                return new StudyLibrary().search(match, 100);
            }
        };

        ErrorHandler<List> resultHandler = new ErrorHandler<List>() {
            @Override
            public void handleSuccess(List models) {
                // The found study's non-blank source AE, patient name and study date replace the tracker's.
                setSourceAeTitle(findSourceAe(models));
                if (!models.isEmpty()) {
                    // Only the first record supplies the name and date; a null date keeps the
                    // current one.
                    DataModel study = (DataModel)models.get(0);
                    setPatientName((String)study.getProperty(DicomAttribute.PatientName));
                    Date foundDate = (Date)study.getProperty(DicomAttribute.StudyDate);
                    studyDate = foundDate != null ? foundDate : studyDate;
                }
                refreshTracker();
            }

            @Override
            public void handleError(Throwable error) {
                // Clearing the flag lets the next addInstance start the search again.
                patientInfoRequested = false;
            }
        };

        // Set before submitting, so instances arriving while the search runs don't start a second
        // one.
        patientInfoRequested = true;
        CallableUtilities.execute(queryTask, resultHandler, Invoker.EVENT_THREAD_INVOKER, executor);
    }

    /**
     * Returns the first non-blank source AE title among the models, or an empty string, which
     * setSourceAeTitle then ignores as blank.
     */
    private String findSourceAe(List models) {
        String sourceAe = "";

        for (Object item : models) {
            DataModel model = (DataModel)item;
            String modelSource = model.getProperty(DicomStorageDataModel.SOURCE_AE_TITLE);
            if (!StringCheck.isStringBlank(modelSource)) {
                sourceAe = modelSource;
                break;
            }
        }

        return sourceAe;
    }

    /**
     * Returns the display name of the first configured remote AE whose title equals the given one,
     * otherwise the title itself.
     */
    static String lookupDisplayName(String aeTitle) {
        for (RemoteAe storeScu : DicomStorageSettings.getInstance().getRemoteAes()) {
            if (aeTitle.equals(storeScu.getAeTitle())) {
                return storeScu.getDisplayName();
            }
        }

        return aeTitle;
    }

    /**
     * Asks for at most one record and returns null unless exactly one comes back.
     */
    static DataModel findStudy(StudyLibrary incomingStudyLibrary, String studyInstanceUid) throws Exception {
        List study = incomingStudyLibrary.search(studyUidMatch(studyInstanceUid), 1);
        if (study.size() != 1) {
            return null;
        } else {
            return (DataModel)study.get(0);
        }
    }

    /**
     * Builds a query with one clause holding a single StudyInstanceUID EQUALS term.
     */
    static Match studyUidMatch(String studyInstanceUid) {
        Clause clause = new Clause();
        clause.addTerm(new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, studyInstanceUid));
        Match whereClause = new Match();
        whereClause.addClause(clause);
        return whereClause;
    }

    public TaskTracker getTracker() {
        return tracker;
    }

    /**
     * Records the instance, stamps now as the last received time and refreshes the tracker at
     * once.
     */
    public void onInstanceStored(com.syrobex.viewer.dicomstorage.event.InstanceStoredEvent event) {
        addInstance(event.getSopInstanceUid(), event.getSeriesInstanceUid(), event.getStudyInstanceUid());
        lastReceived = new Date(System.currentTimeMillis());

        refreshTracker();
    }

    /**
     * Unlike onInstanceStored, this only updates state and leaves the tracker to the next
     * refreshTracker call.
     */
    public void onStudyUpdated(Map timelineInfo) {
        String sopInstanceUid = (String)timelineInfo.get(TaskListPanel.SOP_INSTANCE_UID);
        String seriesInstanceUid = (String)timelineInfo.get(TaskListPanel.SERIES_INSTANCE_UID);
        String studyInstanceUid = (String)timelineInfo.get(TaskListPanel.STUDY_INSTANCE_UID);
        String sourceAeTitle = (String)timelineInfo.get(TaskListPanel.SOURCE_AE_TITLE);

        setSourceAeTitle(sourceAeTitle);

        // The map must hold a LastInstanceReceiveDate. It widens the received window: the last
        // date takes the later of the two and the first date the earlier.
        Date lastReceivedDate = (Date)timelineInfo.get("LastInstanceReceiveDate");
        lastReceived = lastReceived.getTime() < lastReceivedDate.getTime() ? lastReceivedDate : lastReceived;
        firstReceived = firstReceived.getTime() > lastReceivedDate.getTime() ? lastReceivedDate : firstReceived;

        addInstance(sopInstanceUid, seriesInstanceUid, studyInstanceUid);
    }

    public void addInstance(String sopInstanceUid, String seriesInstanceUid, String studyInstanceUid) {
        // Instances of another study throw IllegalStateException before the map is touched.
        if (!studyInstanceUid.equals(this.studyInstanceUid)) {
            throw new IllegalStateException("Study instance uids don't match. Got " + studyInstanceUid + " expected "
                + this.studyInstanceUid);
        }

        Set series = (Set)instancesBySeries.get(seriesInstanceUid);

        if (series == null) {
            series = new HashSet();
        }

        series.add(sopInstanceUid);
        // Putting the set back is needed only when it was just created; for an existing set it
        // stores the same object again.
        instancesBySeries.put(seriesInstanceUid, series);

        if (!patientInfoRequested) {
            requestPatientInfo();
        }
    }

    public void refreshTracker() {
        // Each refresh rewrites the AE title, description and progress from the current fields, so
        // calling it repeatedly is fine.
        tracker.getProperties().setProperty(TaskProperty.AE_TITLE.getKey(), sourceAeTitle);
        int instanceCount = countInstances(instancesBySeries);

        String studyDateString = studyDate != null ? DATE_FORMAT.format(studyDate) : "";

        // The description is the formatted name, a localized separator and the short-format study
        // date, empty when unknown, or a generic receiving message while no name is known.
        if (patientName != null) {
            tracker.setDescription(patientName + Messages.getString("IncomingQueueTracker.StudyDate.Tracker.Message") + studyDateString);
        } else {
            tracker.setDescription(Messages.getString("IncomingQueueTracker.ReceivingStudy.Tracker.Message"));
        }

        // With no instances yet, the tracker shows waiting, and no timer or finish flag is set.
        if (instancesBySeries.size() == 0) {
            tracker.setProgressMessage(Messages.getString("IncomingQueueTracker.WaitingForFirstImage.Tracker.Progress.Message"));
            tracker.setProgressState(ProgressState.WAITING);

            return;
        }

        String progressMessage = "";

        // The one-image message gets the series count, and the multi-image one gets the series and
        // instance counts; for example, 2 series holding 5 instances gives the arguments 2 and 5.
        if (1 == instanceCount) {
            progressMessage += MessageFormat.format(Messages.getString("IncomingQueueTracker.OneImage.Tracker.Progress.Message"),
                instancesBySeries.size());
        } else {
            progressMessage += MessageFormat.format(
                Messages.getString("IncomingQueueTracker.MultipleImages.Tracker.Progress.Message"),
                instancesBySeries.size(),
                instanceCount);
        }

        tracker.setProgressMessage(progressMessage);

        // True when the last instance arrived less than 30 000 ms ago.
        boolean recentlyUpdated = lastReceived.getTime() > System.currentTimeMillis() - 30000;
        // Only a tracker given a data source waits on it; one without (the local store's) finishes
        // 30 s after its last instance.
        boolean datasetAvailable = dataSource != null && LocalStorage.containsStudy(studyInstanceUid);

        // Refresh again once 30 seconds have passed since the last received instance
        if (recentlyUpdated && !datasetAvailable) {
            ActionListener actionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshTracker();
                }
            };

            // Waits out the rest of the 30 s window, at least 1 ms; a last instance 12 000 ms ago
            // gives 18 000 ms.
            int delay = (int)Math.max(1, 30000 - (System.currentTimeMillis() - lastReceived.getTime()));

            Timer timer = new Timer(delay, actionListener);
            // One shot: each refresh decides for itself whether to schedule the next.
            timer.setRepeats(false);
            timer.start();
        }

        // Either condition keeps the task in progress; it is finished only when neither holds.
        boolean inProgress = datasetAvailable || recentlyUpdated;
        ProgressState progressState = inProgress ? ProgressState.IN_PROGRESS : ProgressState.COMPLETED;

        tracker.setProgressState(progressState);
        tracker.setLastUpdated(lastReceived.getTime());
        tracker.setStartTime(firstReceived.getTime());
        tracker.setFinished(!inProgress);
    }

    /**
     * Sums the set sizes across all series.
     */
    private int countInstances(Map seriesMap) {
        int count = 0;

        for (Object o : seriesMap.values()) {
            Set sopInstances = (Set)o;
            count += sopInstances.size();
        }

        return count;
    }
}
