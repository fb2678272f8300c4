package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.controlfile.ControlFile;

/**
 * Turns the site's default general preferences, kept in the control file section
 * {@value #SECTION}, into a general-category template.
 */
public final class MelvaVoGeneralSiteDefaultConverter {

    /** Control-file section holding the site's general preference defaults. */
    public static final String SECTION = "MelvaVoGeneralSiteDefaults";

    private MelvaVoGeneralSiteDefaultConverter() {
    }

    /**
     * @param templateName name of the template to build
     * @param keepBlank whether entries with a blank value are taken over
     */
    public static RoamingTemplate createTemplate(ControlFile controlFile, String templateName, boolean keepBlank) {
        return new RoamingTemplate(
                new RoamingTemplateIdentifier(MelvaVoTemplateConstants.GENERAL_CATEGORY, templateName),
                SiteDefaults.read(controlFile, SECTION, keepBlank));
    }
}
