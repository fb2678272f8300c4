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
    public List<SeriesView> findLinkedViews(SeriesView sourceEvent) {
        if (sourceEvent == null || sourceEvent.getViewingArea() == null
                || sourceEvent.getViewingArea().getFrame() == null) {
            return Collections.emptyList();
        }
        LinkedModeController controller =
                SynchronizedToolFeature.getLinkedModeController(sourceEvent.getViewingArea().getFrame());
        if (!controller.isPartOfMultipleSelection(sourceEvent)) {
            return Collections.emptyList();
        }
        List<SeriesView> views = new ArrayList<>();
        for (ViewPane view : controller.getSelectedSeriesViews()) {
            if (view instanceof SeriesView) {
                views.add((SeriesView) view);
            }
        }
        return views;
    }
}
