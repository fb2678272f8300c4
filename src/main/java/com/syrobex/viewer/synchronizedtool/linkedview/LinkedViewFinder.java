/*
 * Finds the panes in a source pane's viewing area that show the same mammography view as the
 * source, ignoring laterality. It reads the source's view and whether its current image is a
 * reference image, then walks every pane of the viewing area. Panes with empty datasets or a
 * different reference state are skipped, and the rest are kept only when their view matches.
 * Nothing excludes the source pane itself, so it is returned too when it passes the same checks.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkedViewFinder implements LinkedViewLocator {

    @Override
	public List<SeriesView> findLinkedViews(SeriesView source) {
        ViewingArea va = source == null ? null : source.getViewingArea();

        // A null source or a source with no viewing area gives an empty list, not null.
        if (source == null || va == null) {
            return Collections.emptyList();
        }

        boolean isReferenceImage = isReferenceView(source);
        ImageDataset dataset = source.getDataset();

        MammographyView view = InspectorFactory.getMammographyView(new DatasetInspector(dataset));
        List<SeriesView> linkedViews = new ArrayList<>();
        for (SeriesView candidate : va.getPanes()) {
            ImageDataset ds = candidate.getDataset();

            // The source's reference state comes from its dataset's current image, while the
            // candidate's comes from its display's image state; a candidate is kept only when the
            // two agree.
            if (ds.isEmpty() || isReferenceImage != candidate.getDisplay().getImageState().isReference()) {
                continue;
            }

            MammographyView otherView = InspectorFactory.getMammographyView(new DatasetInspector(ds));

            if (!MammographyViewUtils.equalsIgnoreLaterality(view, otherView)) {
                continue;
            }

            linkedViews.add(candidate);
        }

        return linkedViews;
    }

    /**
     * True when the image the pane's dataset currently shows is marked as a reference image in
     * that dataset.
     */
    private boolean isReferenceView(SeriesView view) {
        ImageDataset dataset = view.getDataset();
        return dataset.isReferenceImage(dataset.getCurrentImage());
    }
}
