package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

/**
 * A content item of a structured report read as an instance of a template.
 */
public final class SrTemplateInstance {

    private final SrTemplate template;
    private final ContentItem contentItem;

    public SrTemplateInstance(SrTemplate template, ContentItem contentItem) {
        this.template = template;
        this.contentItem = contentItem;
    }

    public SrTemplate getTemplate() {
        return template;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }

    @Override
    public String toString() {
        return template + ": " + contentItem;
    }
}
