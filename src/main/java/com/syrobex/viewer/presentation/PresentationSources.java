package com.syrobex.viewer.presentation;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The presentation state instances of one study presentation, looked up by the image they reference.
 */
class PresentationSources {

    private final List<PresentationSource> sources = new ArrayList<>();

    void add(PresentationSource source) {
        sources.add(source);
    }

    /**
     * The first instance referencing the image: by SOP instance when the instance lists images of
     * the series, by series alone when it lists none.
     */
    PresentationSource find(String seriesInstanceUid, String sopInstanceUid) {
        for (PresentationSource source : sources) {
            if (!source.getReferencedSeriesUids().contains(seriesInstanceUid)) {
                continue;
            }
            List<String> images = source.getReferencedSopInstanceUids(seriesInstanceUid);
            if (images.isEmpty() || images.contains(sopInstanceUid)) {
                return source;
            }
        }
        return null;
    }

    ImmutableSet<PresentationSource> all() {
        return ImmutableSet.copyOf(sources);
    }

    /**
     * The label of the viewer's own presentation (as the archive lists it before loading), else the
     * description of the first instance that has one.
     */
    String getDescription() {
        String label = getPresentationLabel();
        if (label.toUpperCase().startsWith("IMS PRESENTATION:")) {
            return PresentationFeature.fromPresentationLabel(label);
        }
        for (PresentationSource source : sources) {
            if (source.getDescription() != null && !source.getDescription().isEmpty()) {
                return source.getDescription();
            }
        }
        return "";
    }

    /** The content label of the first instance. */
    String getPresentationLabel() {
        for (PresentationSource source : sources) {
            Object label = source.getDicomObject().get_ge(0x0070, 0x0080);
            if (label != null) {
                return (label instanceof byte[] ? new String((byte[]) label) : label.toString()).trim();
            }
        }
        return "";
    }
}
