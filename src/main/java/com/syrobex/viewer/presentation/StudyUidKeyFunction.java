/*
 * Keys a presentation by its study instance UID; apply delegates to keyOf, so both give the same
 * key.
 */
package com.syrobex.viewer.presentation;

import com.google.common.base.Function;

class StudyUidKeyFunction implements Function<StudyPresentation, String> {

    public String keyOf(StudyPresentation presentation) {
        return presentation.getStudyInstanceUid();
    }

    @Override
    public String apply(StudyPresentation presentation) {
        return keyOf(presentation);
    }

}
