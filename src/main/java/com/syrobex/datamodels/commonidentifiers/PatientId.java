package com.syrobex.datamodels.commonidentifiers;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds a patient's identifier (medical record number), so it cannot be mistaken for another string.
 */
public final class PatientId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public PatientId(String value) {
        this.value = Objects.requireNonNull(value);
    }

    /**
     * @return the identifier holding that value, or null for a null value
     */
    public static PatientId transform(String value) {
        return value == null ? null : new PatientId(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PatientId && value.equals(((PatientId) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
