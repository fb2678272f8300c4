/*
 * Builds and reads the record of one outgoing series. Static helpers fill a MapDataModel with the
 * study and series UIDs, destination, state and timestamps. An OutgoingSeries wraps any DataModel
 * to read back its state, destination and time of last change. update sets STATE and LAST_UPDATED
 * together, and createRecord uses it to start every new record in PENDING.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.StorageDestination;

import java.util.Date;

/**
 * A series being sent to a DICOM destination, read from its record: its state, destination and
 * when it was queued and when the record last changed.
 */
public class OutgoingSeries {
    /** Stage of a sending. */
    public enum StoreState { PENDING, IMPORTING, SENDING, SENT, FAILED, CANCELED }

    /**
     * Shorthands for the enum values, so callers can write OutgoingSeries.SENT.
     */
    public static final StoreState PENDING = StoreState.PENDING;
    public static final StoreState IMPORTING = StoreState.IMPORTING;
    public static final StoreState SENDING = StoreState.SENDING;
    public static final StoreState SENT = StoreState.SENT;
    public static final StoreState FAILED = StoreState.FAILED;
    public static final StoreState CANCELED = StoreState.CANCELED;

    public static final ModelProperty<StoreState> STATE = new ModelProperty<>(StoreState.class, "StoreState", "State");
    public static final ModelProperty<Date> LAST_UPDATED = new ModelProperty<>(Date.class, "LastUpdated", "Last Updated");
    public static final ModelProperty<Date> QUEUED = new ModelProperty<>(Date.class, "Queued", "Queued");
    public static final ModelProperty<StorageDestination> AE_INFO = new ModelProperty<>(StorageDestination.class, "Destination", "Destination");

    private final DataModel model;

    public OutgoingSeries(DataModel model) {
        this.model = model;
    }

    /** A new record of a series to send, pending. */
    public static MapDataModel createRecord(String studyUid, String seriesUid, StorageDestination destination) {
        MapDataModel record = new MapDataModel();
        record.setProperty(DicomAttribute.StudyInstanceUID, studyUid);
        record.setProperty(DicomAttribute.SeriesInstanceUID, seriesUid);
        record.setProperty(AE_INFO, destination);
        // QUEUED and LAST_UPDATED come from two separate new Date() calls, so LAST_UPDATED may be
        // slightly later.
        record.setProperty(QUEUED, new Date());
        update(record, PENDING);
        return record;
    }

    /** Sets the record's state and time of change. */
    public static void update(MapDataModel record, StoreState state) {
        record.setProperty(STATE, state);
        record.setProperty(LAST_UPDATED, new Date());
    }

    public StoreState getState() {
        return model.getProperty(STATE);
    }

    public Date getLastUpdated() {
        Date updated = model.getProperty(LAST_UPDATED);
        // A record without a time reports the epoch, new Date(0), so this getter never returns
        // null.
        return updated == null ? new Date(0) : updated;
    }

    public StorageDestination getAeInfo() {
        return model.getProperty(AE_INFO);
    }
}
