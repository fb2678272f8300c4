package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A structured report template (a TID of DICOM PS3.16): the concept name of its root item, and
 * helpers its accessors use to read the content items under an instance.
 */
public abstract class SrTemplate {

    private final String templateId;
    private final CodeSequence rootConcept;

    /**
     * @param templateId e.g. "4000"
     * @param rootConcept concept name the root item of an instance must have, or null when the
     *        template puts its items directly under its parent
     */
    protected SrTemplate(String templateId, CodeSequence rootConcept) {
        this.templateId = templateId;
        this.rootConcept = rootConcept;
    }

    public String getTemplateId() {
        return templateId;
    }

    public CodeSequence getRootConcept() {
        return rootConcept;
    }

    /**
     * @return the first child item of that concept bound to the given template, or null
     */
    protected static SrTemplateInstance child(SrTemplateInstance instance, CodeSequence concept, SrTemplate template) {
        ContentItem item = instance.getContentItem().findChild(concept);
        return item == null ? null : new SrTemplateInstance(template, item);
    }

    /**
     * @return every child item of that concept bound to the given template, in order
     */
    protected static List<SrTemplateInstance> children(SrTemplateInstance instance, CodeSequence concept,
            SrTemplate template) {
        List<SrTemplateInstance> result = new ArrayList<>();
        for (ContentItem item : instance.getContentItem().findChildren(concept)) {
            result.add(new SrTemplateInstance(template, item));
        }
        return result;
    }

    /**
     * @return the numeric value of the first child of that concept, or null
     */
    protected static Double number(SrTemplateInstance instance, CodeSequence concept) {
        ContentItem item = instance.getContentItem().findChild(concept);
        return item == null ? null : item.getNumericValue();
    }

    /**
     * @return the text value of the first child of that concept, or null
     */
    protected static String text(SrTemplateInstance instance, CodeSequence concept) {
        ContentItem item = instance.getContentItem().findChild(concept);
        return item == null ? null : item.getTextValue();
    }

    /**
     * @return the text values of the children of that concept, in order
     */
    protected static List<String> texts(SrTemplateInstance instance, CodeSequence concept) {
        List<String> result = new ArrayList<>();
        for (ContentItem item : instance.getContentItem().findChildren(concept)) {
            if (item.getTextValue() != null) {
                result.add(item.getTextValue());
            }
        }
        return result;
    }

    /**
     * @return the coded value of the first child of that concept, or null
     */
    protected static CodeSequence code(SrTemplateInstance instance, CodeSequence concept) {
        ContentItem item = instance.getContentItem().findChild(concept);
        return item == null ? null : item.getConceptCode();
    }

    /**
     * @return the coded values of the children of that concept, in order
     */
    protected static List<CodeSequence> codes(SrTemplateInstance instance, CodeSequence concept) {
        List<CodeSequence> result = new ArrayList<>();
        for (ContentItem item : instance.getContentItem().findChildren(concept)) {
            if (item.getConceptCode() != null) {
                result.add(item.getConceptCode());
            }
        }
        return result;
    }

    /**
     * @return the first child of that concept when it is spatial coordinates, or null
     */
    protected static SpatialCoordinatesContentItem scoord(SrTemplateInstance instance, CodeSequence concept) {
        for (ContentItem item : instance.getContentItem().findChildren(concept)) {
            if (item instanceof SpatialCoordinatesContentItem) {
                return (SpatialCoordinatesContentItem) item;
            }
        }
        return null;
    }

    /**
     * @return the images referenced by IMAGE children of the instance's item, in order
     */
    protected static List<ReferencedImageIdentifier> images(SrTemplateInstance instance) {
        List<ReferencedImageIdentifier> result = new ArrayList<>();
        for (ContentItem item : instance.getContentItem().getChildren()) {
            if (item.getReferencedImage() != null) {
                result.add(item.getReferencedImage());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "TID " + templateId;
    }
}
