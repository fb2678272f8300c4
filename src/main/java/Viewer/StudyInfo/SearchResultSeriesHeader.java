package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;

/**
 * Reads the series values of a search-result data model, so that a result row can be tested
 * (for example by modality) before the series is linked in.
 */
public class SearchResultSeriesHeader extends ModelSeriesHeader {
    public SearchResultSeriesHeader(DataModel model) {
        super(model);
    }
}
