/*
 * Pairs a category with a profile name as an immutable key. Equality and hashing use both fields
 * through Objects, so either field may be null. Two identifiers with the same category and name
 * are therefore interchangeable as map keys, as in ProfileIdentifierCollection.
 */
package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names one of a user's preference profiles within a category.
 */
public class ProfileIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Category category;
    private final String profileName;

    public ProfileIdentifier(Category category, String profileName) {
        this.category = category;
        this.profileName = profileName;
    }

    public Category getCategory() {
        return category;
    }

    public String getProfileName() {
        return profileName;
    }

    @Override
    public boolean equals(Object other) {
        // Also rejects null, since instanceof is false for it.
        if (!(other instanceof ProfileIdentifier)) {
            return false;
        }
        ProfileIdentifier that = (ProfileIdentifier) other;
        return Objects.equals(category, that.category) && Objects.equals(profileName, that.profileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, profileName);
    }

    @Override
    public String toString() {
        // Category prints as its name, so this gives, for example, "layout/Default", or
        // "null/Default" when there is no category.
        return category + "/" + profileName;
    }
}
