package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;

/**
 * Reads the series values of a search-result data model, so that a result row can be tested
 * (for example by modality) before the series is linked in.
 */
public class FullLinkHandler extends ModelSeriesHeader {
    public FullLinkHandler(DataModel model) {
        super(model);
    }
}
