package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.intelepacs.ConnectionKind;
import com.syrobex.viewer.patientsearch.client.search.SearchProvider;

/**
 * A place series are searched and loaded from (the archive of a session, the local DICOM store).
 * Rows found through it carry it under {@link #DATA_SOURCE_PROPERTY}.
 */
public interface DataSource extends IDataSource, DataSourceKey, ImageDataSource {
    /** The property of a found row naming the data source it came from. */
    ModelProperty<DataSource> DATA_SOURCE_PROPERTY = new ModelProperty<>(DataSource.class, "DataSource", "Data Source");
    /** Same property as {@link #DATA_SOURCE_PROPERTY}. */
    ModelProperty<DataSource> MODEL_PROPERTY = DATA_SOURCE_PROPERTY;

    /** The kind of source, e.g. {@link DataSourceManager#LOCAL_SOURCE_TYPE}. */
    String getType();

    String getName();

    ConnectionKind getConnectionKind();

    /** Runs the searches and loads of this source. */
    GenericSeriesSearcher getSearcher();

    default SearchProvider getSearchProvider() {
        return getSearcher();
    }

    /** Finds the loadable series of given study and series UIDs. */
    default GenericSeriesSearcher getLocator() {
        return getSearcher();
    }

    /** How this source de-identifies its results; as stored unless the source says otherwise. */
    default DeIdentificationPolicy getDeIdentificationPolicy() {
        return DeIdentificationPolicy.NONE;
    }

    /** The worklist orders service of this source; none unless the source has one. */
    default WorklistStudyInfoProvider getWorklistService() {
        return null;
    }
}
