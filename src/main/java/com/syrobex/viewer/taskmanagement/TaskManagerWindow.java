package com.syrobex.viewer.taskmanagement;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * The window of the task manager: it shows the list of DICOM transfers of its task queue (the
 * task list panel adds itself to its content pane).
 */
public class TaskManagerWindow extends JFrame {
    private final TaskQueue taskQueue;

    public TaskManagerWindow(TaskQueue taskQueue) {
        super("Task Manager");
        this.taskQueue = taskQueue;
        getContentPane().setLayout(new BorderLayout());
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }
}
