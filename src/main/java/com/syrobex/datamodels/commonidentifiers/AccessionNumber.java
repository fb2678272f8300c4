package com.syrobex.datamodels.commonidentifiers;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds an order's accession number, so it cannot be mistaken for another string.
 */
public final class AccessionNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public AccessionNumber(String value) {
        this.value = Objects.requireNonNull(value);
    }

    /**
     * @return the identifier holding that value, or null for a null value
     */
    public static AccessionNumber transform(String value) {
        return value == null ? null : new AccessionNumber(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccessionNumber && value.equals(((AccessionNumber) other).value);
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
