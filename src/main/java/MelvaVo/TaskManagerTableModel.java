/*
 * Swing table model listing OutgoingSeriesEntry rows, with the columns as fixed TaskColumn
 * instances. getValueAt casts the row entry and delegates to the column at that index. setRows
 * swaps in a copy of the rows and signals a full change. statusUpdated finds one entry by equality
 * and signals an update for that row only. Column order comes from the static block, not from the
 * order the fields are declared.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.syrobex.viewer.taskmanagement.OutgoingSeriesEntry;
import com.syrobex.viewer.taskmanagement.TaskManagementMessages;

class TaskManagerTableModel extends AbstractTableModel
{

    /**
     * Starts as an immutable empty list. setRows replaces it with a private copy, so a caller's
     * list is not shared.
     */
    private List rows = Collections.EMPTY_LIST;
    private static final TaskColumn typeColumn = new TaskColumn(String.class, TaskManagementMessages
            .getString("TaskManagerTableModel.Type.Table.Colum.Name"), 20)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            return seriesEntry.getTaskType().getLabel();
        }

    }
            ;

    private static final TaskColumn activityColumn = new TaskColumn(String.class, TaskManagementMessages
            .getString("TaskManagerTableModel.Activity.Table.Colum.Name"), 15)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            return seriesEntry.getActivity().getDisplayName();
        }

    }
            ;

    private static final TaskColumn progressColumn = new TaskColumn(TaskProgress.class, TaskManagementMessages
            .getString("TaskManagerTableModel.Progress.Table.Colum.Name"), 100)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            String message = seriesEntry.getStatusText();
            boolean indeterminate = seriesEntry.isIndeterminate();
            // A cancelled entry shows the cancelled label instead of its status text and is forced
            // to a determinate bar; its progress value is kept.
            if (seriesEntry.isCancelled())
            {
                message = TaskManagementMessages.getString
                        ("TaskManagerTableModel.Cancelled.Table.Colum.Name");
                indeterminate = false;
            }
            return new TaskProgress(message, seriesEntry.getProgress(), indeterminate);
        }

    }
            ;

    private static final TaskColumn messageColumn = new TaskColumn(String.class, TaskManagementMessages
            .getString("TaskManagerTableModel.Message.Table.Colum.Name"), 250)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            return seriesEntry.getMessage();
        }

    }
            ;

    private static final TaskColumn lastActiveColumn = new TaskColumn(Date.class, TaskManagementMessages
            .getString("TaskManagerTableModel.LastActive.Table.Colum.Name"), 75)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            // Date(long) reads the value as milliseconds since the epoch.
            return new Date(seriesEntry.getLastActiveTime());
        }

    }
            ;

    private static final TaskColumn startedColumn = new TaskColumn(Date.class, TaskManagementMessages
            .getString("TaskManagerTableModel.Started.Table.Colum.Name"), 75)
    {

        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            return new Date(seriesEntry.getStartTime());
        }

    }
            ;

    private static final TaskColumn aeTitleColumn = new TaskColumn(String.class, TaskManagementMessages
            .getString("TaskManagerTableModel.AeTitle.Table.Colum.Name"), 50)
    {


        @Override
        public Object getValue(OutgoingSeriesEntry seriesEntry)
        {
            // A missing AE title property is shown as "-" rather than left blank.
            Object obj = seriesEntry.getProperties().getProperty(TaskProperty.AE_TITLE.getKey());
            if (obj == null)
            {
                return "-";
            }
            else
            {
                return obj;
            }
        }
    }
            ;

    /**
     * Assigned in the static block at the end of the class. That block must stay after the column
     * fields, because it reads them by name.
     */
    private static final List columns;

    /**
     * Indices are positions in the row list, and the result keeps their order. For example, [2, 0]
     * gives row 2 then row 0. An index out of range throws.
     */
    public List getRowsAt(int selectedRows[])
    {
        List list = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++)
        {
            list.add(rows.get(selectedRows[i]));
        }

        return list;
    }

    /**
     * Widths come in the same order as getColumnName, so index i of the array matches column i.
     */
    public int[] getColumnWidths()
    {
        int widths[] = new int[columns.size()];
        int i = 0;
        for (Iterator j = columns.iterator(); j.hasNext(); )
        {
            TaskColumn column = (TaskColumn) j.next();
            widths[i++] = column.getWidth();
        }

        return widths;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return ((TaskColumn) columns.get(columnIndex)).getName();
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        return ((TaskColumn) columns.get(columnIndex)).getColumnClass();
    }

    @Override
    public int getColumnCount()
    {
        return columns.size();
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    public Object getRow(int index)
    {
        return rows.get(index);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        OutgoingSeriesEntry seriesEntry = (OutgoingSeriesEntry) rows.get(rowIndex);
        return ((TaskColumn) columns.get(columnIndex)).getValue(seriesEntry);
    }

    public void statusUpdated(OutgoingSeriesEntry status)
    {
        // indexOf matches by equals. An entry that is not in the list only logs a warning and
        // fires no table event.
        int row = rows.indexOf(status);
        if (row == -1)
        {
            Viewer.Util.ViewerLog.warning("A status has been updated that wasn't in the the list!");
            return;
        }
        else
        {
            fireTableRowsUpdated(row, row);
            return;
        }
    }

    public void setRows(List newRows)
    {
        // Copies the given list, so later changes to it do not reach the table, then fires a full
        // data change.
        rows = new ArrayList(newRows);
        fireTableDataChanged();
    }

    public List getRows()
    {
        // Returns a copy, so callers cannot change the rows behind the table's back.
        return new ArrayList(rows);
    }

    static
    {
        // Fixes the visible column order. Index 0 is the activity column even though the type
        // column is declared first.
        columns = Collections.unmodifiableList(Arrays.asList(new TaskColumn[]{
                activityColumn, typeColumn, progressColumn, messageColumn, aeTitleColumn, lastActiveColumn, startedColumn
        }));
    }
}
