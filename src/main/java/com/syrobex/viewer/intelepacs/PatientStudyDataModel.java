package com.syrobex.viewer.intelepacs;

import MelvaVo.ScopedPatientIdParser;
import MelvaVo.SearchRecordBase;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.IDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The study part of an archive search row: patient and study attributes of a study entry, bound
 * to the data source it was found on.
 */
public class PatientStudyDataModel extends MapDataModel {
    private static final long serialVersionUID = 1L;

    /** The patient's IDs in other issuers' scopes. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final ModelProperty<List> AlternatePatientIdsProperty = new ModelProperty<>(List.class, "AlternatePatientIds", "Alternate Patient IDs");

    public PatientStudyDataModel(SearchRecordBase study, IDataSource dataSource) {
        setProperty(DicomAttribute.PatientID, study.getAttribute("PatID"));
        setProperty(DicomAttribute.PatientName, study.getAttribute("PName"));
        setProperty(DicomAttribute.StudyInstanceUID, study.getAttribute("StuInsUID"));
        setProperty(DicomAttribute.AccessionNumber, study.getAttribute("AccNum"));
        setProperty(DicomAttribute.StudyDate, PatientDataModelAdapter.buildDate((String) study.getAttribute("StuDate")));
        List<ScopedPatientId> alternateIds = new ArrayList<>();
        Object ids = study.getAttribute("AlternatePatIDs");
        if (ids instanceof List) {
            // Each entry is "id^scope" (several joined by '&').
            for (Object id : (List<?>) ids) {
                alternateIds.addAll(ScopedPatientIdParser.parsePatientIds(String.valueOf(id)));
            }
        }
        setProperty(AlternatePatientIdsProperty, alternateIds);
        if (dataSource instanceof DataSource) {
            setProperty(DataSource.DATA_SOURCE_PROPERTY, dataSource);
        }
    }
}
