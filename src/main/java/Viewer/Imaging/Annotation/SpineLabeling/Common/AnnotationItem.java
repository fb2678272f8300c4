package Viewer.Imaging.Annotation.SpineLabeling.Common;

import Viewer.Imaging.MeasurementTools.MarkupTool;

/**
 * An annotation placed on an image (such as a spine label), kept with the display's measurements.
 */
public abstract class AnnotationItem extends MarkupTool {
    protected AnnotationItem() {
    }
}
