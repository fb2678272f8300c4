/*
 * Builds the task manager once on the event queue. It returns early when already initialized or
 * when storage is unavailable. Otherwise it creates the shared task queue, the window with
 * restored bounds and the list panel, stores them in ViewerTaskManager's static fields and starts
 * incoming tracking. Outgoing tracking is optional and follows window visibility, polling while
 * the window is shown and stopping when it is hidden.
 */
package com.syrobex.viewer.taskmanagement;

import MelvaVo.IconLoader;
import MelvaVo.TaskProperty;

import Viewer.Session.SessionManager;
import Viewer.Util.ViewerContext;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.WindowConstants;

class TaskManagerInitializer implements Runnable {
    TaskManagerInitializer() {
    }

    @Override
    public void run() {
        if (ViewerTaskManager.isInitialized()) {
            return;
        }

        if (!ViewerTaskManager.isStorageAvailable()) {
            return;
        }

        TaskQueue taskQueue = new TaskQueue();
        ViewerTaskManager.window = new TaskManagerWindow(taskQueue);
        ViewerTaskManager.window.pack();
        // Runs after pack, so the restored bounds are applied to the packed window.
        SessionManager.getInstance().getSession().getUserPreferences().restoreBounds(ViewerTaskManager.window);

        if (ViewerContext.getInstance().isOutgoingTrackingEnabled()) {
            ViewerTaskManager.outgoingTracker = new OutgoingSeriesTracker(taskQueue);
            ViewerTaskManager.window.addComponentListener(new ComponentAdapter() {

                // Showing the window starts polling, which loads at once.
                public void componentShown(ComponentEvent event) {
                    ViewerTaskManager.outgoingTracker.start();
                }

                public void componentHidden(ComponentEvent event) {
                    ViewerTaskManager.outgoingTracker.stop();
                }

            });
        }

        ViewerTaskManager.taskListPanel = new TaskListPanel(taskQueue);
        ViewerTaskManager.taskListPanel.initialize();
        // Studies arriving in the local store are shown as receive tasks.
        new IncomingQueueTracker(taskQueue).start();

        // Closing the window hides it, which also stops outgoing polling.
        ViewerTaskManager.window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        ViewerTaskManager.window.setIconImage(IconLoader.loadIcon("task-manager-window-icon.png").getImage());

        // Saves the bounds on every later move or resize.
        ViewerTaskManager.window.addComponentListener(new WindowBoundsSaver(this));
    }
}
