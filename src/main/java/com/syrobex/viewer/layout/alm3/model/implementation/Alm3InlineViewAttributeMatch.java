/*
 * Immutable library value carrying only a name, a tag path and the display flag, with no term of
 * its own. Equality and hashing cover all three fields, so the same name with a different path or
 * flag is a different value.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A library value whose term each view writes for one header element, such as a series
 * description clause or a slice thickness range.
 */
public final class Alm3InlineViewAttributeMatch implements Alm3ViewAttributeMatch {
    private final String mName;
    private final List<DicomTag> mTagPath;
    private final boolean mDisplayMatch;

    public Alm3InlineViewAttributeMatch(String name, List<DicomTag> tagPath, boolean displayMatch) {
        mName = Objects.requireNonNull(name);
        // The path is copied and made read-only; unlike Alm3DicomTerm, an empty path is not
        // rejected here.
        mTagPath = Collections.unmodifiableList(new ArrayList<>(tagPath));
        mDisplayMatch = displayMatch;
    }

    @Override
    public String getViewAttributeMatchName() {
        return mName;
    }

    public List<DicomTag> getTagPath() {
        return mTagPath;
    }

    @Override
    public boolean getDisplayMatch() {
        return mDisplayMatch;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Alm3InlineViewAttributeMatch)) {
            return false;
        }
        Alm3InlineViewAttributeMatch other = (Alm3InlineViewAttributeMatch) obj;
        return mName.equals(other.mName) && mTagPath.equals(other.mTagPath) && mDisplayMatch == other.mDisplayMatch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mTagPath, mDisplayMatch);
    }

    @Override
    public String toString() {
        // Prints name and path but not the display flag, so values that differ only in the flag
        // print alike.
        return mName + ": " + mTagPath;
    }
}
