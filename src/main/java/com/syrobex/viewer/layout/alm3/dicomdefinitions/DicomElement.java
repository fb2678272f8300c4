package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import java.util.Objects;
import java.util.Optional;

/**
 * A DICOM attribute the view-attribute library matches on: its tag, its name and whether its
 * values are numbers. The known elements are those of {@link DicomElements}.
 */
public final class DicomElement {
    private final DicomTag mTag;
    private final String mDescription;
    private final boolean mNumeric;

    DicomElement(DicomTag tag, String description, boolean numeric) {
        mTag = Objects.requireNonNull(tag);
        mDescription = Objects.requireNonNull(description);
        mNumeric = numeric;
    }

    /**
     * @return the known element of the tag, or empty
     */
    public static Optional<DicomElement> getElement(DicomTag tag) {
        return DicomElements.ALL.stream().filter(element -> element.mTag.equals(tag)).findFirst();
    }

    public DicomTag getTag() {
        return mTag;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Turns a header value into the element's type: a Double for numeric elements (empty when the
     * text is not a number), the trimmed text otherwise.
     */
    public Optional<Object> toValue(String text) {
        if (text == null) {
            return Optional.empty();
        }
        if (!mNumeric) {
            return Optional.of(text.trim());
        }
        try {
            return Optional.of(Double.valueOf(text.trim()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        return mDescription + " " + mTag;
    }
}
