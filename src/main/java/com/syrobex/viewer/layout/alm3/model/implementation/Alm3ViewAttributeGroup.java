package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The view attributes of the library for one modality (or for any modality, in the group named
 * "Any"), with the attribute that tells the view type of that modality.
 */
public final class Alm3ViewAttributeGroup {
    private final String mName;
    private final String mModality;
    private final List<Alm3ViewAttribute> mViewAttributes;
    private final Optional<Alm3ViewAttributeUId> mViewTypeAttributeUId;

    /**
     * @param name the logical modality name (such as "MAMMOGRAPHY"), or "Any"
     * @param modality the DICOM modality (such as "MG"), the name of its modality match
     */
    public Alm3ViewAttributeGroup(String name, String modality, List<Alm3ViewAttribute> viewAttributes,
            Optional<Alm3ViewAttributeUId> viewTypeAttributeUId) {
        mName = Objects.requireNonNull(name);
        mModality = Objects.requireNonNull(modality);
        mViewAttributes = Collections.unmodifiableList(new ArrayList<>(viewAttributes));
        mViewTypeAttributeUId = Objects.requireNonNull(viewTypeAttributeUId);
    }

    public String getName() {
        return mName;
    }

    public String getModality() {
        return mModality;
    }

    public List<Alm3ViewAttribute> getViewAttributes() {
        return mViewAttributes;
    }

    public Optional<Alm3ViewAttributeUId> getViewTypeAttributeUId() {
        return mViewTypeAttributeUId;
    }

    @Override
    public String toString() {
        return mName + " (" + mModality + ") " + mViewAttributes;
    }
}
