/*
 * Defines one task-table column: its header name, value class and width, plus an abstract getValue
 * that subclasses implement to pull the cell value from an OutgoingSeriesEntry.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.OutgoingSeriesEntry;

abstract class TaskColumn
{

    private final String name;
    private final Class columnClass;
    private final int width;

    public TaskColumn(Class columnClass, String name, int width)
    {
        this.columnClass = columnClass;
        this.name = name;
        this.width = width;
    }

    public Class getColumnClass()
    {
        return columnClass;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    public abstract Object getValue(OutgoingSeriesEntry seriesEntry);
}
