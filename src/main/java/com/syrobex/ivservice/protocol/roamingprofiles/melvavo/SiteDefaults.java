package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.lib.controlfile.ControlFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads one control-file section of site default preference values.
 */
final class SiteDefaults {

    private SiteDefaults() {
    }

    /**
     * @param keepBlank whether entries with a blank value are kept
     * @return the section's entries (empty when the file lacks the section)
     */
    static Map<String, String> read(ControlFile controlFile, String section, boolean keepBlank) {
        Map<String, String> result = new LinkedHashMap<>();
        Map<String, String> values = controlFile.GetSection(section);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String value = entry.getValue();
                if (keepBlank || (value != null && !value.trim().isEmpty())) {
                    result.put(entry.getKey(), value == null ? "" : value);
                }
            }
        }
        return result;
    }
}
