package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;

/**
 * The descriptive values of a study whose images are archived off line, taken from its search
 * result, for the retrieval messages.
 */
public class OfflineStudyInfo extends ModelSeriesHeader {
    public OfflineStudyInfo(DataModel model) {
        super(model);
    }

    public String getStudyUid() {
        return getStudyInstanceUid();
    }
}
