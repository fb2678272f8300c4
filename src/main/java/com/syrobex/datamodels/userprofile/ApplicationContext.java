package com.syrobex.datamodels.userprofile;

import java.io.Serializable;

/**
 * The application whose preference templates are meant, by the name the profile server keys
 * them with. Equal when the names are.
 */
public class ApplicationContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public ApplicationContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ApplicationContext && name.equals(((ApplicationContext) other).name);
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
