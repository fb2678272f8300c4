package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The series this viewer is sending to DICOM destinations, as records that the sender adds and
 * updates and that the task list reads.
 */
public final class OutgoingSeriesLibrary {

    private static final OutgoingSeriesLibrary instance = new OutgoingSeriesLibrary();

    private final List<DataModel> outgoingSeries = new CopyOnWriteArrayList<>();

    private OutgoingSeriesLibrary() {
    }

    public static OutgoingSeriesLibrary getOutgoingSeriesLibrary() {
        return instance;
    }

    /** Returns the records of the series being sent or sent. */
    public List<DataModel> getOutgoingSeries() {
        return new ArrayList<>(outgoingSeries);
    }

    /** Adds the record of a series to send. */
    public void addOutgoingSeries(DataModel series) {
        outgoingSeries.add(series);
    }

    /** Removes the record of a series. */
    public void removeOutgoingSeries(DataModel series) {
        outgoingSeries.remove(series);
    }
}
