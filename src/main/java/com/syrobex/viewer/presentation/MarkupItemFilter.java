package com.syrobex.viewer.presentation;

import MelvaVo.MarkupFactory;

import Viewer.Imaging.Annotation.SpineLabeling.Common.SpineLabelType;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.KeyImage.MarkupFilter;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;
import java.util.Set;

/**
 * Collects the markups of the presentation states of a study as factories bound to the images
 * they were drawn on. A spine label names a level at most once across the states.
 */
class MarkupItemFilter implements MarkupFilter {

    private final List<MarkupFactory> result;
    private final Set<SpineLabelType> usedPositions;

    MarkupItemFilter(List<MarkupFactory> result, Set<SpineLabelType> usedPositions) {
        this.result = result;
        this.usedPositions = usedPositions;
    }

    @Override
    public void accept(List<ReferencedImageIdentifier> refs, MarkupFactory factory, ImageGridTransform transform,
            String refKey, String refSeries) {
        MeasurementTool sample = factory.create(null, null);
        SpineLabelType level = levelOf(sample == null ? null : sample.getLabel());
        if (level != null && !usedPositions.add(level)) {
            return;
        }
        result.add(PresentationMarkups.createMarkupItem(refs, factory, transform, refKey, refSeries));
    }

    private static SpineLabelType levelOf(String label) {
        if (label == null) {
            return null;
        }
        try {
            return SpineLabelType.valueOf(label.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
