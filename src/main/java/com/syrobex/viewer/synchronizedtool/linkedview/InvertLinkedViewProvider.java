package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Linked invert applies to all images: every view of the source's viewing area that shows images.
 */
public class InvertLinkedViewProvider implements LinkedViewLocator {

    @Override
    public List<SeriesView> findLinkedViews(SeriesView source) {
        ViewingArea va = source == null ? null : source.getViewingArea();
        if (va == null) {
            return Collections.emptyList();
        }
        List<SeriesView> views = new ArrayList<>();
        for (SeriesView view : va.getPanes()) {
            if (!view.getContentState().isEmpty()) {
                views.add(view);
            }
        }
        return views;
    }
}
