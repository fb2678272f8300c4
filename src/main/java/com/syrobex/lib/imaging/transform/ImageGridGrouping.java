package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Images of a dataset split into groups whose grids are parallel and evenly stacked, each group
 * an ordered list of image ids.
 */
public class ImageGridGrouping {
    private final List<List<ImageId>> groups;

    public ImageGridGrouping(List<List<ImageId>> groups) {
        this.groups = groups;
    }

    public List<List<ImageId>> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    /** The group holding the image, or an empty list. */
    public List<ImageId> getGroupContaining(ImageId imageId) {
        for (List<ImageId> group : groups) {
            if (group.contains(imageId)) {
                return group;
            }
        }
        return new ArrayList<ImageId>();
    }

    /** The group with the most images, or an empty list. */
    public List<ImageId> getLargestGroup() {
        List<ImageId> largest = new ArrayList<ImageId>();
        for (List<ImageId> group : groups) {
            if (group.size() > largest.size()) {
                largest = group;
            }
        }
        return largest;
    }
}
