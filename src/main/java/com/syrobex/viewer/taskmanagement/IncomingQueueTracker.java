package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;
import com.syrobex.viewer.dicomstorage.event.InstanceStoredEvent;

import java.awt.EventQueue;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Follows the studies the local DICOM store receives: each study gets a receive task in the task
 * window, kept up to date by its {@link IncomingStudyTracker} as its series arrive. The window shows
 * when a study starts to arrive.
 */
class IncomingQueueTracker {

    static final TaskType RECEIVE_TASK_TYPE = new TaskType(Messages.getString("IncomingQueueTracker.Receive.TaskType"),
            Messages.getString("IncomingQueueTracker.Receive.TaskType.ShortName"));

    private final TaskQueue taskQueue;
    private final Map<String, IncomingStudyTracker> studies = new HashMap<>();

    IncomingQueueTracker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    /** Starts following the store; its news is handled on the event thread. */
    void start() {
        SeriesRepository.getInstance().addListener(series -> EventQueue.invokeLater(() -> seriesStored(series)));
    }

    /** Each instance of the stored series counts once for its study (files are named by SOP instance UID). */
    void seriesStored(StoredSeries series) {
        String studyUid = series.getStudyInstanceUid();
        IncomingStudyTracker study = studies.get(studyUid);
        if (study == null) {
            TaskTracker tracker = taskQueue.addTask(RECEIVE_TASK_TYPE, new Task(studyUid, System.currentTimeMillis()) {
            });
            study = new IncomingStudyTracker(studyUid, tracker, null, series.getSourceAeTitle(), series.getPatientName(),
                    series.getStudyDate());
            studies.put(studyUid, study);
            ViewerTaskManager.show();
        }
        for (File file : series.getFiles()) {
            String sopInstanceUid = file.getName().replaceAll("\\.dcm$", "");
            study.onInstanceStored(new InstanceStoredEvent(sopInstanceUid, series.getSeriesInstanceUid(), studyUid,
                    series.getSourceAeTitle()));
        }
    }
}
