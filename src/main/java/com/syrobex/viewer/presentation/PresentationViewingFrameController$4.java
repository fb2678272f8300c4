package com.syrobex.viewer.presentation;

import com.google.common.base.Function;

/**
 * Maps a presentation to its study instance UID, the key used for indexing.
 */
class PresentationViewingFrameController$4 implements Function<Presentation, String> {

    public String keyOf(Presentation presentation) {
        return presentation.getStudyInstanceUid();
    }

    @Override
    public String apply(Presentation presentation) {
        return keyOf(presentation);
    }

}
