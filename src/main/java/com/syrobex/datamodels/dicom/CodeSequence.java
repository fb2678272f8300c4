package com.syrobex.datamodels.dicom;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A coded concept (code value, coding scheme, meaning), as a DICOM code sequence item holds it.
 * There is one instance per code value and scheme, so codes may be compared with ==; the meaning
 * of the first instance made is kept.
 */
public final class CodeSequence {

    private static final Map<String, CodeSequence> INSTANCES = new ConcurrentHashMap<>();

    private final String codeValue;
    private final String codingSchemeDesignator;
    private final String codeMeaning;

    private CodeSequence(String codeValue, String codingSchemeDesignator, String codeMeaning) {
        this.codeValue = codeValue;
        this.codingSchemeDesignator = codingSchemeDesignator;
        this.codeMeaning = codeMeaning;
    }

    /**
     * @return the instance of that code; a code without value or scheme is keyed by its meaning
     */
    public static CodeSequence of(String codeValue, String codingSchemeDesignator, String codeMeaning) {
        String value = trim(codeValue);
        String scheme = trim(codingSchemeDesignator);
        String meaning = trim(codeMeaning);
        String key = value.isEmpty() && scheme.isEmpty() ? "meaning:" + meaning.toLowerCase(Locale.ROOT) : scheme + "|" + value;
        return INSTANCES.computeIfAbsent(key, k -> new CodeSequence(value, scheme, meaning));
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getCodingSchemeDesignator() {
        return codingSchemeDesignator;
    }

    public String getCodeMeaning() {
        return codeMeaning;
    }

    /**
     * @return true when the other code has the same value and scheme, or (either lacking them)
     *         the same meaning, case ignored
     */
    public boolean sameConcept(CodeSequence other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!codeValue.isEmpty() && !other.codeValue.isEmpty()) {
            return codeValue.equals(other.codeValue) && codingSchemeDesignator.equals(other.codingSchemeDesignator);
        }
        return codeMeaning.equalsIgnoreCase(other.codeMeaning);
    }

    @Override
    public String toString() {
        return "(" + codeValue + ", " + codingSchemeDesignator + ", \"" + codeMeaning + "\")";
    }
}
