package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import com.syrobex.viewer.layout.protocol.datasettype.AbstractDatasetType;

/**
 * Labels the protocol view editor shows.
 */
public final class ViewEditorLabels {
    /** The label of a view that takes any dataset. */
    public static final String ANY_LABEL = AbstractDatasetType.ANY_LABEL;

    private ViewEditorLabels() {
    }
}
