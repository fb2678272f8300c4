package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

/**
 * A row of a data source's search result (a study or a series).
 */
public interface DataSourceEntry extends DataModel {
}
