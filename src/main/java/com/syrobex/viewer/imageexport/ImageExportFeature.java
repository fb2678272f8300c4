package com.syrobex.viewer.imageexport;

import Viewer.Feature.BaseFeature;

/**
 * The export of displayed images, granted to every session. It names the function in the
 * session's feature list and adds no menu, toolbar or session state of its own.
 */
public class ImageExportFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Image Export";
    }

    /** A display function: it works without a PACS connection. */
    @Override
    public boolean requiresPacs() {
        return false;
    }
}
