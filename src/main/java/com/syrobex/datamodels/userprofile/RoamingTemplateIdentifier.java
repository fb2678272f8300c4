/*
 * Pairs a category with a template name as an immutable key. It is compared and hashed on both
 * fields through Objects, which lets it serve as a map key in RoamingTemplateAttributes and
 * ProfileIdentifierCollection. Renaming never changes an instance; changeName returns a new one in
 * the same category.
 */
package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a preference template within a category.
 */
public class RoamingTemplateIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Category category;
    private final String templateName;

    public RoamingTemplateIdentifier(Category category, String templateName) {
        this.category = category;
        this.templateName = templateName;
    }

    public Category getCategory() {
        return category;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * @return the identifier of a template of the same category with another name
     */
    public RoamingTemplateIdentifier changeName(String newName) {
        // For example, (layout, "A").changeName("B") gives (layout, "B"), while the original still
        // finds any entries stored under "A".
        return new RoamingTemplateIdentifier(category, newName);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RoamingTemplateIdentifier)) {
            return false;
        }
        RoamingTemplateIdentifier that = (RoamingTemplateIdentifier) other;
        // Both fields must match; the same name in another category is a different template.
        return Objects.equals(category, that.category) && Objects.equals(templateName, that.templateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, templateName);
    }

    @Override
    public String toString() {
        // Uses the same category/name format as ProfileIdentifier, for example "layout/A".
        return category + "/" + templateName;
    }
}
