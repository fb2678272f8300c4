package com.syrobex.datamodels.userprofile;

import java.io.Serializable;

/**
 * A category of user preferences (general, layout, ...); profiles and templates belong to one.
 * Two categories with the same name are equal.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Category && name.equals(((Category) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
