/*
 * Builds a search row for a stored series by copying its UIDs, patient, accession, modality,
 * description, study date and source AE title onto a fresh map model. It then binds the row to the
 * local store by setting the data source property to the first data source the manager holds under
 * the local key. The row has no other state, so each call to from makes a new, independent row.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Util.ViewerContext;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceEntry;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomstorage.StoredSeries;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;

import java.util.List;

/**
 * A search row of a series kept in the local store, bound to the local data source.
 */
public class SeriesResult extends MapDataModel implements DataSourceEntry {
    private static final long serialVersionUID = 1L;

    /** The key the local store's rows are held under in the data source manager. */
    public static final String LOCAL_SOURCE_KEY = DataSourceManager.LOCAL_SOURCE_TYPE;

    public static SeriesResult from(StoredSeries series) {
        SeriesResult row = new SeriesResult();
        row.setProperty(DicomAttribute.StudyInstanceUID, series.getStudyInstanceUid());
        row.setProperty(DicomAttribute.SeriesInstanceUID, series.getSeriesInstanceUid());
        row.setProperty(DicomAttribute.PatientID, series.getPatientId());
        row.setProperty(DicomAttribute.PatientName, series.getPatientName());
        row.setProperty(DicomAttribute.AccessionNumber, series.getAccessionNumber());
        row.setProperty(DicomAttribute.Modality, series.getModality());
        row.setProperty(DicomAttribute.SeriesDescription, series.getSeriesDescription());
        row.setProperty(DicomAttribute.StudyDate, series.getStudyDate());
        // The AE title goes under the storage model's property, not a DICOM attribute.
        row.setProperty(DicomStorageDataModel.SOURCE_AE_TITLE, series.getSourceAeTitle());
        // When several data sources are held under the local key, only the first one is used.
        List<DataSource> local = ViewerContext.getInstance().getDataSourceManager().getDataSources(LOCAL_SOURCE_KEY);
        // With no local source registered, the row is returned without a data source property.
        if (!local.isEmpty()) {
            row.setProperty(DataSource.DATA_SOURCE_PROPERTY, local.get(0));
        }
        return row;
    }
}
