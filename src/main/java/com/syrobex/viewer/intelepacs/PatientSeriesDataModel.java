package com.syrobex.viewer.intelepacs;

import DateUtilities.DateUtilities;

import MelvaVo.SeriesRow;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.IDataSource;

import java.util.Date;

/**
 * The series part of an archive search row: the series attributes of a series record, bound to
 * the data source it was found on.
 */
public class PatientSeriesDataModel extends MapDataModel {
    private static final long serialVersionUID = 1L;

    public PatientSeriesDataModel(SeriesRow record, IDataSource dataSource) {
        setProperty(DicomAttribute.SeriesInstanceUID, record.getSeriesInstanceUid());
        setProperty(DicomAttribute.Modality, record.getModality());
        setProperty(DicomAttribute.SeriesDescription, record.getDescription());
        Date seriesDate = PatientDataModelAdapter.buildDate((String) record.getAttribute("SerDate"));
        setProperty(DicomAttribute.SeriesDate, seriesDate);
        // The record's date carries the time of day as well.
        setProperty(DicomAttribute.SeriesTime, seriesDate == null ? null : DateUtilities.getDicomTimeString(seriesDate));
        setProperty(IntelePacsProperties.SERIES_RECORD, record);
        if (dataSource instanceof DataSource) {
            setProperty(DataSource.DATA_SOURCE_PROPERTY, dataSource);
        }
    }
}
