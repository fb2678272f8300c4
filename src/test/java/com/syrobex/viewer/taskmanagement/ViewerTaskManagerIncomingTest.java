/*
 * Starts the shared running viewer, or reuses it, and waits for its task manager. It builds a
 * small CT file with dump2dcm, waits until the local DICOM port accepts TCP connections and sends
 * the file with storescu. It then polls the first tracker in the task list panel on the event
 * thread until its progress message mentions one image. It checks the task's type, study key,
 * description and state and that the task window shows, then waits for the task to complete.
 */
package com.syrobex.viewer.taskmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.dicomstorage.StorageConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.window.RunningViewer;

/**
 * A DICOM node (dcmtk's storescu) sends a study to the local store of the started program: the
 * task manager made at start shows its window, with a receive task for it, completed 30 s after the last image.
 */
class ViewerTaskManagerIncomingTest {

    @TempDir
    Path folder;

    @Test
    void studyReceivedByTheLocalStoreShowsAsReceiveTask() throws Exception {
        RunningViewer.get();
        RunningViewer.waitFor(ViewerTaskManager::isInitialized, "the task manager");
        Path dump = Files.writeString(folder.resolve("ct.dump"), String.join("\n",
                "(0008,0016) UI =CTImageStorage", "(0008,0018) UI [1.2.826.0.1.77.3.1]", "(0008,0060) CS [CT]",
                "(0010,0010) PN [SENT^SAM]", "(0010,0020) LO [P7007]", "(0020,000d) UI [1.2.826.0.1.77.1]",
                "(0020,000e) UI [1.2.826.0.1.77.2]", "(0028,0010) US 2", "(0028,0011) US 2", ""));
        Path file = folder.resolve("ct.dcm");
        run("dump2dcm", "--write-file", dump.toString(), file.toString());

        // Parsing fails with NumberFormatException if the port property is not set.
        int port = Integer.parseInt(System.getProperty(StorageConfiguration.PORT_PROPERTY));
        // A successful connect shows that the listener is accepting; try-with-resources closes the
        // socket at once.
        RunningViewer.waitFor(() -> {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, "the DICOM listener");
        // Sends with calling AE title MODALITY to the store's configured AE title on the loopback
        // address.
        run("storescu", "-aet", "MODALITY", "-aec", StorageConfiguration.getInstance().getAeTitle(), "127.0.0.1",
                System.getProperty(StorageConfiguration.PORT_PROPERTY), file.toString());

        TaskTracker[] task = new TaskTracker[1];
        RunningViewer.waitFor(() -> {
            try {
                // The panel is read on the event thread, and any exception there counts as not
                // ready yet, so polling continues.
                task[0] = RunningViewer.onEventThread(() -> ViewerTaskManager.taskListPanel.getTrackerAt(0));
                return task[0] != null && task[0].getProgressMessage() != null && task[0].getProgressMessage().contains("1 image");
            } catch (Exception e) {
                return false;
            }
        }, "the receive task in the task window");
        assertEquals(IncomingQueueTracker.RECEIVE_TASK_TYPE, task[0].getTaskType());
        // The task's key is the study instance UID written into the dump.
        assertEquals("1.2.826.0.1.77.1", task[0].getTask().getKey());
        assertTrue(task[0].getDescription().startsWith("SENT, SAM"), task[0].getDescription());
        // Right after the image arrives the task is still in progress; completion comes only after
        // the delay that the last wait covers.
        assertEquals(ProgressState.IN_PROGRESS, task[0].getProgressState());
        assertTrue(RunningViewer.onEventThread(() -> ViewerTaskManager.getWindow().isShowing()), "the task window shows");
        RunningViewer.waitFor(() -> task[0].getProgressState() == ProgressState.COMPLETED, "the receive completed 30 s on");
    }

    /**
     * Runs an external tool to its end, reads its merged output before waitFor, and fails with the
     * command line and the output if the exit code is not 0.
     */
    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), String.join(" ", command) + ": " + output);
    }
}
