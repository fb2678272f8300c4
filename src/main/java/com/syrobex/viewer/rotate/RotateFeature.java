package com.syrobex.viewer.rotate;

import Viewer.Feature.BaseFeature;

/**
 * The rotation of displayed images, granted to every session. It names the function in the
 * session's feature list and adds no menu, toolbar or session state of its own.
 */
public class RotateFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Rotate";
    }

    /** A display function: it works without a PACS connection. */
    @Override
    public boolean requiresPacs() {
        return false;
    }
}
