package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

/**
 * A finding drawn on one image: its coded type, its detail content, where it lies, how sure the
 * CAD is of it and how it is meant to be shown.
 */
public interface ImageFinding {

    CodeSequence getCode();

    /**
     * The finding's detail (density shape, cluster distribution, calcification types); its value
     * is null when the report gives no detail for the finding.
     */
    Content getContent();

    CadGeometry getCadGeometry();

    Double getCertaintyOfFinding();

    RenderingIntent getRenderingIntent();

    AlgorithmIdentification getAlgorithmIdentification();

    /**
     * The detail of a finding.
     */
    final class Content {

        private final Object value;

        public Content(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
