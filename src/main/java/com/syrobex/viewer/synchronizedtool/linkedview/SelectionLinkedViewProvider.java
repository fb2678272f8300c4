package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.LinkedModeController;

import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingAreaEvent;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views of the frame's multiple selection, when the source is one of them.
 */
public class SelectionLinkedViewProvider implements LinkedViewLocator {

    @Override
    public List<ViewingAreaEvent> findLinkedViews(ViewingAreaEvent sourceEvent) {
        if (sourceEvent == null || sourceEvent.getViewingArea() == null
                || sourceEvent.getViewingArea().getFrame() == null) {
            return Collections.emptyList();
        }
        LinkedModeController controller =
                SynchronizedToolFeature.getLinkedModeController(sourceEvent.getViewingArea().getFrame());
        if (!controller.isPartOfMultipleSelection(sourceEvent)) {
            return Collections.emptyList();
        }
        List<ViewingAreaEvent> views = new ArrayList<>();
        for (ViewPane view : controller.getSelectedSeriesViews()) {
            if (view instanceof ViewingAreaEvent) {
                views.add((ViewingAreaEvent) view);
            }
        }
        return views;
    }
}
