package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An attribute of the view-attribute library (such as "Modality" or "View"), with the values a
 * view can pick for it.
 */
public final class Alm3ViewAttribute {
    private final Alm3ViewAttributeUId mUId;
    private final String mName;
    private final List<Alm3ViewAttributeMatch> mViewAttributeMatches;
    private final boolean mAnyOption;
    private final boolean mToBeCaptured;

    /**
     * @param anyOption whether a view may leave the attribute at "Any"
     * @param toBeCaptured whether capturing a dataset reads the attribute from its header
     */
    public Alm3ViewAttribute(Alm3ViewAttributeUId uId, String name, List<Alm3ViewAttributeMatch> viewAttributeMatches,
            boolean anyOption, boolean toBeCaptured) {
        mUId = Objects.requireNonNull(uId);
        mName = Objects.requireNonNull(name);
        mViewAttributeMatches = Collections.unmodifiableList(new ArrayList<>(viewAttributeMatches));
        mAnyOption = anyOption;
        mToBeCaptured = toBeCaptured;
    }

    public Alm3ViewAttributeUId getUId() {
        return mUId;
    }

    public String getName() {
        return mName;
    }

    public List<Alm3ViewAttributeMatch> getViewAttributeMatches() {
        return mViewAttributeMatches;
    }

    public boolean hasAnAnyOption() {
        return mAnyOption;
    }

    public boolean toBeCaptured() {
        return mToBeCaptured;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3ViewAttribute && mUId.equals(((Alm3ViewAttribute) obj).mUId);
    }

    @Override
    public int hashCode() {
        return mUId.hashCode();
    }

    @Override
    public String toString() {
        return mName + " " + mViewAttributeMatches;
    }
}
