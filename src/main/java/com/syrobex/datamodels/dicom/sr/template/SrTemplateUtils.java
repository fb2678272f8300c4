package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

/**
 * Binds structured report content to templates.
 */
public final class SrTemplateUtils {

    private SrTemplateUtils() {
    }

    /**
     * @param root the root content item of a document
     * @return the root read as an instance of the template
     * @throws IllegalArgumentException when the root's concept name is not the template's
     */
    public static SrTemplateInstance parse(SrTemplate template, ContentItem root) {
        if (template.getRootConcept() != null && !template.getRootConcept().sameConcept(root.getConceptName())) {
            throw new IllegalArgumentException("Document root " + root.getConceptName() + " is not the root of "
                    + template + " " + template.getRootConcept());
        }
        return new SrTemplateInstance(template, root);
    }
}
