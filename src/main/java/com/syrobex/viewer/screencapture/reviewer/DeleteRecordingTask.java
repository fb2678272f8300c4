package com.syrobex.viewer.screencapture.reviewer;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Removes the folder of a reviewed recording (frames, video, notes) once its reviewer has closed.
 */
class DeleteRecordingTask implements Runnable {

    private final ReviewerActor.StateMachine machine;

    DeleteRecordingTask(final ReviewerActor.StateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void run() {
        String directory = machine.actor.sessionDirectory;
        DebugUtilities.printTrace(machine.getName() + "] Deleting screen capture directory: " + directory);
        FileOperations.removeDirectory(directory);
    }
}
