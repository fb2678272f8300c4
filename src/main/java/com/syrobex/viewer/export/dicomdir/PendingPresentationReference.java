/*
 * Records a series that a presentation state references but that was not loaded, with its study
 * and the data source to query.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.DataSource;

class PendingPresentationReference {
    final String studyUid;
    final DataSource dataSource;
    final String seriesUid;

    PendingPresentationReference(String studyUid, DataSource dataSource, String seriesUid) {
        this.studyUid = studyUid;
        this.dataSource = dataSource;
        this.seriesUid = seriesUid;
    }
}
