package com.syrobex.viewer.layout.alm3.model.implementation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view-attribute library: its groups of view attributes, one per modality plus "Any".
 */
public final class Alm3ViewAttributeLibrary {
    private final List<Alm3ViewAttributeGroup> mViewAttributeGroups;

    public Alm3ViewAttributeLibrary(List<Alm3ViewAttributeGroup> viewAttributeGroups) {
        mViewAttributeGroups = Collections.unmodifiableList(new ArrayList<>(viewAttributeGroups));
    }

    public List<Alm3ViewAttributeGroup> getViewAttributeGroups() {
        return mViewAttributeGroups;
    }
}
