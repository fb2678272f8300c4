package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.collections.Transformer;

/**
 * Turns a series data model into the request that loads it from its data source; the request
 * gives the loaded data files.
 */
class ModelToLoadTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return new ModelLoad((DataModel) input);
    }

    /**
     * The load of one series model from its data source.
     */
    static final class ModelLoad implements Callable<List<?>> {
        private final DataModel model;

        ModelLoad(DataModel model) {
            this.model = model;
        }

        @Override
        public List<?> call() throws Exception {
            DataSource source = model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
            List<SearchResult> request = Collections.singletonList(new SearchResult(model));
            return LoaderUtilities.loadGrouped(Collections.singletonMap(source, request)).get();
        }

        /** Where the series of the model would be: its study and series UIDs on its data source. */
        SeriesLocation toLocation() {
            SeriesLocation location = new SeriesLocation((String) model.getProperty(DicomAttribute.StudyInstanceUID),
                    (String) model.getProperty(DicomAttribute.SeriesInstanceUID));
            location.setDataSource(model.getProperty(DataSource.DATA_SOURCE_PROPERTY));
            return location;
        }

        @Override
        public String toString() {
            return "Load " + model;
        }
    }
}
