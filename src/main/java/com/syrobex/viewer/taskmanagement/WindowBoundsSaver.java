/*
 * Saves the task manager window's bounds to the session's user preferences each time it is moved
 * or resized.
 */
package com.syrobex.viewer.taskmanagement;

import MelvaVo.TaskProperty;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowBoundsSaver extends ComponentAdapter {
    final TaskManagerInitializer initializer;

    WindowBoundsSaver(TaskManagerInitializer owner) {
        super();
        initializer = owner;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        saveWindowState(e);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        saveWindowState(e);
    }

    /**
     * The event source is cast to TaskManagerWindow, so this listener belongs on that window only;
     * without a session nothing is saved.
     */
    private void saveWindowState(ComponentEvent e) {
        ViewerSession session = SessionManager.getInstance().getSession();

        if (session != null) {
            session.getUserPreferences().saveBounds((TaskManagerWindow)e.getSource());
        }
    }

}
