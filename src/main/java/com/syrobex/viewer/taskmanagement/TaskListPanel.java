/*
 * Shows the trackers of a task queue as a six-column table and places itself in the task manager
 * window when that window exists. After construction, initialize adds the table and loads the
 * current trackers. It also registers a queue listener that reloads the whole tracker list on the
 * Swing event thread after each change. Rows are the list the queue returns, and each reload
 * replaces that list wholesale instead of updating rows in place.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the task window: one row per task of the queue (type, stage, progress, description,
 * start and last update), refreshed whenever the queue changes.
 */
public class TaskListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Keys of the instance information reported for incoming studies. */
    public static final String SOP_INSTANCE_UID = "SopInstanceUid";
    public static final String SERIES_INSTANCE_UID = "SeriesInstanceUid";
    public static final String STUDY_INSTANCE_UID = "StudyInstanceUid";
    public static final String SOURCE_AE_TITLE = "SourceAeTitle";

    /**
     * These are the message keys of the six column headers. Their order fixes the column index
     * used by getValueAt, and the last two columns hold dates.
     */
    private static final String[] COLUMN_KEYS = {
        "TaskListPanel.Type.Column", "TaskListPanel.Activity.Column", "TaskListPanel.Progress.Column",
        "TaskListPanel.Message.Column", "TaskListPanel.Started.Column", "TaskListPanel.LastActive.Column"
    };

    private final TaskQueue taskQueue;
    private final TrackerTableModel model = new TrackerTableModel();

    public TaskListPanel(TaskQueue taskQueue) {
        super(new BorderLayout());
        this.taskQueue = taskQueue;
    }

    /**
     * Builds the table, follows the queue, and shows the panel in the task window.
     */
    public void initialize() {
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        model.setRows(taskQueue.getTrackers());
        // invokeLater keeps the row swap and fireTableDataChanged on the event thread, whichever
        // thread the queue notifies from.
        taskQueue.addChangeListener(event -> SwingUtilities.invokeLater(() -> model.setRows(taskQueue.getTrackers())));
        // Without a task window the table is still built and kept current, but it is not placed
        // anywhere.
        if (ViewerTaskManager.window != null) {
            ViewerTaskManager.window.getContentPane().add(this, BorderLayout.CENTER);
        }
    }

    /** Returns the task shown in a row of the table. */
    public TaskTracker getTrackerAt(int row) {
        // This indexes the list shown most recently. A row index taken before a reload can point
        // at a different tracker or fall out of range.
        return model.rows.get(row);
    }

    private static final class TrackerTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        /**
         * The list starts empty, so the table can render before setRows is first called.
         */
        private List<TaskTracker> rows = java.util.Collections.emptyList();

        void setRows(List<TaskTracker> trackers) {
            // Stores the given list itself, without copying it, and redraws the whole table.
            rows = trackers;
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return TaskManagementMessages.getString(COLUMN_KEYS[column]);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Columns 4 and 5 return Date, so JTable uses its date renderer for the start and
            // last-update columns.
            return column >= 4 ? Date.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            TaskTracker tracker = rows.get(row);
            switch (column) {
                case 0:
                    return tracker.getTaskType().getLabel();
                case 1:
                    // A cancelled tracker shows Canceled, whatever its progress state says.
                    return tracker.isCancelled() ? ProgressState.CANCELED.getDisplayName()
                            : tracker.getProgressState().getDisplayName();
                case 2:
                    // With the meter shown, a progress of 0.375 and the message "Sending" give
                    // "38% Sending". Without the meter, only the message appears.
                    return tracker.isMeterVisible()
                            ? Math.round(tracker.getProgress() * 100) + "% " + tracker.getProgressMessage()
                            : tracker.getProgressMessage();
                case 3:
                    return tracker.getDescription();
                case 4:
                    return new Date(tracker.getTask().getStartTime());
                default:
                    // This is column 5, the last update time, and any other index also lands here.
                    return new Date(tracker.getTask().getLastUpdateTime());
            }
        }
    }
}
