/*
 * Holds one library and indexes the view attributes of all its groups by id; the index is built
 * once, in the constructor. createDefault assembles the standard library from the "Any" group, a
 * mammography group and a CT group, then goes through the same constructor. The index keeps group
 * order and, within each group, attribute order.
 */
package com.syrobex.viewer.layout.alm3.services;

import Viewer.Layout.alm3.Alm3MgUtils;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeLibrary;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Keeps a view-attribute library and finds its view attributes by id.
 */
public class ViewAttributeLibraryRepository {
    private final Alm3ViewAttributeLibrary mLibrary;
    /**
     * Insertion-ordered, so iterating the index follows the library's group and attribute order.
     */
    private final Map<Alm3ViewAttributeUId, Alm3ViewAttribute> mViewAttributes = new LinkedHashMap<>();

    public ViewAttributeLibraryRepository(Alm3ViewAttributeLibrary library) {
        mLibrary = Objects.requireNonNull(library);
        // putIfAbsent keeps the first attribute for an id: when two groups share an id, the
        // attribute in the earlier group wins and the later one can't be reached through the map.
        library.getViewAttributeGroups().forEach(group -> group.getViewAttributes()
                .forEach(attribute -> mViewAttributes.putIfAbsent(attribute.getUId(), attribute)));
    }

    /**
     * The library built from the predefined values: the "Any" group, the mammography views, and
     * the CT slice thickness range.
     */
    public static ViewAttributeLibraryRepository createDefault() {
        // The mammography group holds the attribute from Alm3MgUtils and names
        // Alm3MgUtils.VIEW_ATTRIBUTE_ID as its view-type attribute.
        Alm3ViewAttributeGroup mammography = new Alm3ViewAttributeGroup(LogicalModality.MAMMOGRAPHY.getName(), "MG",
                ImmutableList.of(Alm3MgUtils.createViewAttribute()), Optional.of(Alm3MgUtils.VIEW_ATTRIBUTE_ID));
        // A single inline value on the slice thickness tag, displayed; the attribute offers "Any"
        // and is captured from the header.
        Alm3ViewAttribute sliceThickness = new Alm3ViewAttribute(new Alm3ViewAttributeUId("ct.sliceThickness"),
                "Slice Thickness", ImmutableList.of(new Alm3InlineViewAttributeMatch("Slice Thickness",
                        ImmutableList.of(DicomElements.SliceThickness.getTag()), true)), true, true);
        // The CT group has no view-type attribute.
        Alm3ViewAttributeGroup ct = new Alm3ViewAttributeGroup(LogicalModality.CT.getName(), "CT",
                ImmutableList.of(sliceThickness), Optional.empty());
        // The "Any" group comes first, so if it shares an id with a modality group, its attribute
        // is the one indexed.
        return new ViewAttributeLibraryRepository(new Alm3ViewAttributeLibrary(
                ImmutableList.of(AnyModalityViewAttributeMatches.createAnyGroup(), mammography, ct)));
    }

    public Alm3ViewAttributeLibrary getLibrary() {
        return mLibrary;
    }

    /** Every view attribute of the library, by id. */
    public Map<Alm3ViewAttributeUId, Alm3ViewAttribute> getViewAttributes() {
        // A read-only view of the index, which nothing changes after construction.
        return Collections.unmodifiableMap(mViewAttributes);
    }
}
