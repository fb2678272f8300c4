/*
 * Reads a report's successful and failed detections: each list lives in a container child of the
 * bound item, and that container's Detection Performed children are bound to the TID 4016
 * definition. The document root definition binds this template to the root item itself, so the
 * containers are found among the root's children.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.Collections;
import java.util.List;

/**
 * TID 4015 CAD Detections Performed: the successful and failed detections of the report.
 */
public final class CadDetectionsPerformedTemplate {

    /** The template. */
    public static final Definition CadDetectionsPerformed = new Definition();

    private CadDetectionsPerformedTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4015", null);
        }

        public List<SrTemplateInstance> getSuccessfulDetections(SrTemplateInstance detections) {
            return detectionsIn(detections, CodeSequences.SuccessfulDetections);
        }

        public List<SrTemplateInstance> getFailedDetections(SrTemplateInstance detections) {
            return detectionsIn(detections, CodeSequences.FailedDetections);
        }

        /**
         * Only the first container of the given concept is read; when none exists the result is an
         * immutable empty list, not null, so callers must not add to it.
         */
        private static List<SrTemplateInstance> detectionsIn(SrTemplateInstance detections, com.syrobex.datamodels.dicom.CodeSequence container) {
            ContentItem item = detections.getContentItem().findChild(container);
            if (item == null) {
                return Collections.emptyList();
            }
            return children(new SrTemplateInstance(CadDetectionsPerformed, item), CodeSequences.DetectionPerformed,
                    CadDetectionPerformedTemplate.CadDetectionPerformed);
        }
    }
}
