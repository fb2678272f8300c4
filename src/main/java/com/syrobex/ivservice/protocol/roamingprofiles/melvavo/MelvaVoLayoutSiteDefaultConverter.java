package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.Map;

/**
 * Turns the site's default layout preferences for a monitor count into a layout-category
 * template. The defaults come from the control file section {@value #SECTION}, and those of
 * section {@value #SECTION}{@code <n>} (for n monitors) override them.
 */
public final class MelvaVoLayoutSiteDefaultConverter {

    /** Control-file section holding the site's layout preference defaults. */
    public static final String SECTION = "MelvaVoLayoutSiteDefaults";

    private MelvaVoLayoutSiteDefaultConverter() {
    }

    public static RoamingTemplate createTemplate(ControlFile controlFile, String templateName, int monitors) {
        Map<String, String> values = SiteDefaults.read(controlFile, SECTION, false);
        values.putAll(SiteDefaults.read(controlFile, SECTION + monitors, false));
        return new RoamingTemplate(
                new RoamingTemplateIdentifier(MelvaVoTemplateConstants.LAYOUT_CATEGORY, templateName), values);
    }
}
