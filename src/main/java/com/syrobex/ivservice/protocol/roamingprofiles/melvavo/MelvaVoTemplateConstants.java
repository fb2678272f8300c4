package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;

/**
 * Names the viewer's preference categories and application on the roaming profile server.
 */
public final class MelvaVoTemplateConstants {

    /** The application whose templates these are. */
    public static final ApplicationContext APPLICATION_CONTEXT = new ApplicationContext("MelvaVo");

    /** General viewer preferences. */
    public static final Category GENERAL_CATEGORY = new Category("MelvaVoGeneral");

    /** Screen layout preferences, kept per monitor count. */
    public static final Category LAYOUT_CATEGORY = new Category("MelvaVoLayout");

    /** Template attribute holding the monitor count a layout template is made for. */
    public static final String LAYOUT_MONITORS_ATTRIBUTE = "layoutMonitors";

    private MelvaVoTemplateConstants() {
    }
}
