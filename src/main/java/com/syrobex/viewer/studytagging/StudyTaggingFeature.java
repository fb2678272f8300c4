package com.syrobex.viewer.studytagging;

import Viewer.Feature.BaseFeature;

/**
 * Study tags kept in the server's user object store, granted with the study tagging privilege
 * when the server has that store. It names the function in the session's feature list and adds no
 * menu, toolbar or session state of its own.
 */
public class StudyTaggingFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Study Tagging";
    }
}
