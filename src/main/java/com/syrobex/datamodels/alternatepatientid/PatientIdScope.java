/*
 * Wraps an issuer name as a value object, and fromName trims it so that " ABC " and "ABC" give
 * equal scopes with equal hash codes.
 */
package com.syrobex.datamodels.alternatepatientid;

import java.io.Serializable;

/**
 * The issuer (scope) a patient id belongs to, by name. Equal when the names are.
 */
public final class PatientIdScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private PatientIdScope(String name) {
        this.name = name;
    }

    /**
     * A null name throws NullPointerException on trim, and names compare case-sensitively, so
     * "abc" and "ABC" are different scopes.
     */
    public static PatientIdScope fromName(String name) {
        return new PatientIdScope(name.trim());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PatientIdScope && name.equals(((PatientIdScope) other).name);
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
