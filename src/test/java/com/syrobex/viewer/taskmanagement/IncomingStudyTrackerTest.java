/*
 * Writes one CT instance with dcmtk's dump2dcm into a study and series folder under a temporary
 * data directory. On the event thread it then registers a receive task and gives an
 * IncomingStudyTracker that instance with no patient details. The test polls the task's
 * description on the event thread for up to 10 s. It expects the patient name and study date from
 * the stored file, with the date in the default locale's short format.
 */
package com.syrobex.viewer.taskmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.dicomstorage.StorageDirectories;

import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A study whose first instance came with no patient name or study date: the tracker searches the
 * local store for the study and shows the patient and study date it finds there.
 */
class IncomingStudyTrackerTest {

    private static final String STUDY_UID = "1.2.826.0.1.78.1";
    private static final String SERIES_UID = "1.2.826.0.1.78.2";

    @TempDir
    Path folder;

    @Test
    void unknownPatientNameAndStudyDateComeFromTheStoredStudy() throws Exception {
        // Points the shared StorageDirectories instance at the temporary folder; the instance is
        // placed under dicom/<study UID>/<series UID> within it.
        StorageDirectories.getInstance().setDataDirectory(folder.toFile());
        Path seriesFolder = Files.createDirectories(folder.resolve("dicom").resolve(STUDY_UID).resolve(SERIES_UID));
        Path dump = Files.writeString(folder.resolve("ct.dump"), String.join("\n",
                "(0008,0016) UI =CTImageStorage", "(0008,0018) UI [1.2.826.0.1.78.3]", "(0008,0020) DA [20260310]",
                "(0008,0060) CS [CT]", "(0010,0010) PN [SENT^SAM]", "(0010,0020) LO [P7008]",
                "(0020,000d) UI [" + STUDY_UID + "]", "(0020,000e) UI [" + SERIES_UID + "]", ""));
        // Requires dump2dcm on the PATH; stderr is merged into stdout so that a failure message
        // shows everything the tool printed.
        Process process = new ProcessBuilder("dump2dcm", "--write-file", dump.toString(),
                seriesFolder.resolve("1.2.826.0.1.78.3.dcm").toString()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the process cannot stall on a full
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);

        AtomicReference<TaskTracker> tracker = new AtomicReference<>();
        // The task and the tracker are created on the event thread; the AtomicReference carries
        // the tracker out of the lambda for the polling below.
        EventQueue.invokeAndWait(() -> {
            tracker.set(new TaskQueue().addTask(IncomingQueueTracker.RECEIVE_TASK_TYPE,
                    new Task(STUDY_UID, System.currentTimeMillis()) {
                    }));
            new IncomingStudyTracker(STUDY_UID, tracker.get(), null, "MODALITY", null, null)
                    .addInstance("1.2.826.0.1.78.3", SERIES_UID, STUDY_UID);
        });

        long deadline = System.currentTimeMillis() + 10000;
        String description = null;
        while (System.currentTimeMillis() < deadline) {
            AtomicReference<String> shown = new AtomicReference<>();
            EventQueue.invokeAndWait(() -> shown.set(tracker.get().getDescription()));
            description = shown.get();
            // The DICOM person name SENT^SAM must appear as "SENT, SAM"; polling stops as soon as
            // it does.
            if (description != null && description.startsWith("SENT, SAM")) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("SENT, SAM - study date " + shortDate(2026, 3, 10), description);
    }

    private static String shortDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so only the date is formatted.
        calendar.clear();
        // Calendar months start at zero, so month 3 is passed as 2.
        calendar.set(year, month - 1, day);
        return DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
    }
}
