package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A user's profiles, each with the template it was made from (or null).
 */
public class ProfileIdentifierCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<ProfileIdentifier, RoamingTemplateIdentifier> profiles = new LinkedHashMap<>();

    public ProfileIdentifierCollection() {
    }

    public void add(ProfileIdentifier profile, RoamingTemplateIdentifier backingTemplate) {
        profiles.put(profile, backingTemplate);
    }

    public Set<ProfileIdentifier> getProfileIdentifiers() {
        return profiles.keySet();
    }

    /**
     * @return the template the profile was made from, or null
     */
    public RoamingTemplateIdentifier getBackingTemplateIdentifier(ProfileIdentifier profile) {
        return profiles.get(profile);
    }

    /**
     * @return a new collection with the profiles of that category only
     */
    public ProfileIdentifierCollection filterByCategory(Category category) {
        ProfileIdentifierCollection result = new ProfileIdentifierCollection();
        for (Map.Entry<ProfileIdentifier, RoamingTemplateIdentifier> entry : profiles.entrySet()) {
            if (entry.getKey().getCategory().equals(category)) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
