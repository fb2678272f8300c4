package com.syrobex.viewer.layout.protocol.capture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits a view's attributes into the group shown for a secondary image and the group shown
 * otherwise, by attribute name.
 */
public class AttributeGrouper {
    private final List<String> mSecondaryImageGroup;
    private final List<String> mOtherGroup;

    public AttributeGrouper(List<String> secondaryImageGroup, List<String> otherGroup) {
        mSecondaryImageGroup = Collections.unmodifiableList(new ArrayList<>(secondaryImageGroup));
        mOtherGroup = Collections.unmodifiableList(new ArrayList<>(otherGroup));
    }

    /** The names of the attributes shown for the given kind of image. */
    public List<String> getGroup(boolean secondaryImage) {
        return secondaryImage ? mSecondaryImageGroup : mOtherGroup;
    }
}
