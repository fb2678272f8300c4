package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.SeriesType;

/**
 * The series values of a search-result data model, with the series type the server reported.
 */
public class StudyInfoModel extends ModelSeriesHeader {
    public StudyInfoModel(DataModel model) {
        super(model);
    }

    public SeriesType getSeriesType() {
        Object type = valueByName("SeriesType");
        return AbstractSeriesElements.resolveSeriesType(this, type == null ? null : type.toString());
    }
}
