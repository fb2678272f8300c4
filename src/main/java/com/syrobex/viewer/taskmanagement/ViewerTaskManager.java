/*
 * Static access point to the task manager: initialize runs TaskManagerInitializer now or later on
 * the event queue, and the window field it fills serves as the initialized flag.
 */
package com.syrobex.viewer.taskmanagement;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.TaskProperty;

import com.syrobex.viewer.dicomstorage.DicomStorageService;

public class ViewerTaskManager {
    static OutgoingSeriesTracker outgoingTracker;
    static TaskListPanel taskListPanel;
    static TaskManagerWindow window;

    public static void show() {
        getWindow().setVisible(true);
    }

    /**
     * Throws IllegalStateException until the initializer has set the window, which it skips when
     * storage is unavailable.
     */
    public static TaskManagerWindow getWindow() {
        if (!isInitialized()) {
            throw new IllegalStateException("ViewerTaskManager has not yet been initialized.");
        }
        return window;
    }

    public static boolean isInitialized() {
        return window != null;
    }

    public static boolean isStorageAvailable() {
        return DicomStorageService.isAvailable();
    }

    public static void initialize() {
        EventQueueUtilities.invokeNowOrLater(new TaskManagerInitializer());
    }
}
