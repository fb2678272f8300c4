/*
 * Returns the series views of the frame's multiple selection, but only when the source view
 * belongs to that selection. Otherwise it returns an empty list, as it also does when the source,
 * its viewing area or its frame is missing.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.LinkedModeController;

import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.SeriesView;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views of the frame's multiple selection, when the source is one of them.
 */
public class SelectionLinkedViewProvider implements LinkedViewLocator {

    @Override
    public List<SeriesView> findLinkedViews(SeriesView source) {
        // A null at any of these three steps leaves no frame to ask for its linked-mode
        // controller, so nothing is linked.
        if (source == null || source.getViewingArea() == null
                || source.getViewingArea().getFrame() == null) {
            return Collections.emptyList();
        }
        LinkedModeController controller =
                SynchronizedToolFeature.getLinkedModeController(source.getViewingArea().getFrame());
        if (!controller.isPartOfMultipleSelection(source)) {
            return Collections.emptyList();
        }
        List<SeriesView> views = new ArrayList<>();
        // Selected panes that are not series views are dropped, so the result can be shorter than
        // the selection.
        for (ViewPane view : controller.getSelectedSeriesViews()) {
            if (view instanceof SeriesView) {
                views.add((SeriesView) view);
            }
        }
        return views;
    }
}
