package com.syrobex.viewer.cursor3d;

import Viewer.Feature.BaseFeature;

/**
 * The 3D cursor function, granted to every session. It names the function in the session's
 * feature list and adds no menu, toolbar or session state of its own.
 */
public class Cursor3DFeature extends BaseFeature {

    @Override
    public String getName() {
        return "3D Cursor";
    }

    /** A display function: it works without a PACS connection. */
    @Override
    public boolean requiresPacs() {
        return false;
    }
}
