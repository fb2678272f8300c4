package com.syrobex.viewer.dicomsearch;

import Viewer.Layout.StudyTimelineEntry;

/**
 * Told before and after a study found by a search is added to a page of the layout.
 */
public interface LayoutJobListener {
    void beforeStudyAdded(int pageIndex, StudyTimelineEntry entry);

    void afterStudyAdded(int pageIndex, StudyTimelineEntry entry);
}
