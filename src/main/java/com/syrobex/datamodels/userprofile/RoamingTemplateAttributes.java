package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The attributes (name to value) of every template of one category, e.g. the monitor count a
 * layout template is meant for. A template listed here is part of the user's profile.
 */
public class RoamingTemplateAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Category category;
    private final Map<RoamingTemplateIdentifier, Map<String, String>> attributes = new LinkedHashMap<>();

    public RoamingTemplateAttributes(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * @return the templates that have an entry, in the order they were added
     */
    public Set<RoamingTemplateIdentifier> getTemplateIdentifiers() {
        return Collections.unmodifiableSet(attributes.keySet());
    }

    /**
     * Lists a template with no attributes yet, if it is not listed already.
     */
    public void addTemplate(RoamingTemplateIdentifier identifier) {
        attributes.computeIfAbsent(identifier, key -> new LinkedHashMap<>());
    }

    /**
     * @return the value, or null when the template or attribute is absent
     */
    public String getAttribute(RoamingTemplateIdentifier identifier, String name) {
        Map<String, String> values = attributes.get(identifier);
        return values == null ? null : values.get(name);
    }

    public void putAttribute(RoamingTemplateIdentifier identifier, String name, String value) {
        attributes.computeIfAbsent(identifier, key -> new LinkedHashMap<>()).put(name, value);
    }

    public void removeAttribute(RoamingTemplateIdentifier identifier, String name) {
        Map<String, String> values = attributes.get(identifier);
        if (values != null) {
            values.remove(name);
        }
    }

    /**
     * @return the attributes of the template (empty when it has none), not to be modified
     */
    public Map<String, String> getAttributeMap(RoamingTemplateIdentifier identifier) {
        Map<String, String> values = attributes.get(identifier);
        return values == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(values);
    }
}
