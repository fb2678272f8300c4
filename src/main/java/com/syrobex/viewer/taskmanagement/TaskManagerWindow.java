package com.syrobex.viewer.taskmanagement;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The window of the task manager: it shows the list of DICOM transfers of its task queue (the
 * task list panel adds itself to its content pane after the window is packed, so the window's own
 * preferred size is its first size).
 */
public class TaskManagerWindow extends JFrame {
    private final TaskQueue taskQueue;

    public TaskManagerWindow(TaskQueue taskQueue) {
        super("Task Manager");
        this.taskQueue = taskQueue;
        getContentPane().setLayout(new BorderLayout());
        setPreferredSize(new Dimension(760, 260));
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }
}
