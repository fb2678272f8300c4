/*
 * Pairs an id value with the PatientIdScope that issued it, and equality and hash need both parts
 * to match, so the same value under two scopes gives two distinct keys.
 */
package com.syrobex.datamodels.alternatepatientid;

import java.io.Serializable;
import java.util.Objects;

/**
 * A patient id together with the scope that issued it.
 */
public final class ScopedPatientId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Stands for ids the server could not tell. */
    public static final ScopedPatientId UNKNOWN = new ScopedPatientId(PatientIdScope.fromName("?"), "?");

    private final PatientIdScope scope;
    private final String value;

    public ScopedPatientId(PatientIdScope scope, String value) {
        this.scope = scope;
        this.value = value;
    }

    public PatientIdScope getScope() {
        return scope;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ScopedPatientId)) {
            return false;
        }
        ScopedPatientId that = (ScopedPatientId) other;
        // The scope must be non-null because equals is called on it, while a null value is allowed
        // and matches only another null value.
        return scope.equals(that.scope) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scope, value);
    }

    @Override
    public String toString() {
        // Prints value^scope, so value 123 in scope ABC gives "123^ABC".
        return value + "^" + scope;
    }
}
