package Viewer.Imaging.Annotation.SpineLabeling.Common;

/**
 * TODO
 */
public class SpineLabelingUtils {
}
