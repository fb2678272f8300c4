package com.syrobex.viewer.layout.protocol.capture;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * One attribute of a captured protocol view: its name, the values offered or chosen ("matches"),
 * and, for view-attribute library attributes, the library attribute it stands for.
 */
public class AttributeInfo {
    private final String mName;
    private final Alm3ViewAttributeUId mViewAttributeUId;
    private final List<String> mMatches;
    private final List<String> mNonDisplayMatches;
    private final Optional<Integer> mIndexOfAnyMatch;

    public AttributeInfo(String name, List<String> matches) {
        this(name, null, matches, Collections.emptyList(), Optional.empty());
    }

    public AttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches) {
        this(name, viewAttributeUId, matches, Collections.emptyList(), Optional.empty());
    }

    /**
     * @param nonDisplayMatches values that match but are not offered in the editor
     * @param indexOfAnyMatch the position of the "Any" value among the matches, if offered
     */
    public AttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            List<String> nonDisplayMatches, Optional<Integer> indexOfAnyMatch) {
        mName = Objects.requireNonNull(name);
        mViewAttributeUId = viewAttributeUId;
        mMatches = Collections.unmodifiableList(new ArrayList<>(matches));
        mNonDisplayMatches = Collections.unmodifiableList(new ArrayList<>(nonDisplayMatches));
        mIndexOfAnyMatch = indexOfAnyMatch;
    }

    public String getName() {
        return mName;
    }

    /** The library attribute; null for attributes not from a view-attribute library. */
    public Alm3ViewAttributeUId getViewAttributeUId() {
        return mViewAttributeUId;
    }

    public List<String> getMatches() {
        return mMatches;
    }

    public List<String> getNonDisplayMatches() {
        return mNonDisplayMatches;
    }

    public Optional<Integer> getIndexOfAnyMatch() {
        return mIndexOfAnyMatch;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AttributeInfo other = (AttributeInfo) o;
        return mName.equals(other.mName) && Objects.equals(mViewAttributeUId, other.mViewAttributeUId)
                && mMatches.equals(other.mMatches) && mNonDisplayMatches.equals(other.mNonDisplayMatches)
                && mIndexOfAnyMatch.equals(other.mIndexOfAnyMatch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mViewAttributeUId, mMatches, mNonDisplayMatches, mIndexOfAnyMatch);
    }

    @Override
    public String toString() {
        return mName + "=" + mMatches;
    }
}
