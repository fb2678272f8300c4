package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;

/**
 * Presents a series data model to the available-data filters as a series header.
 */
public class SeriesInfoAdapter extends ModelSeriesHeader {
    public SeriesInfoAdapter(DataModel model) {
        super(model);
    }
}
