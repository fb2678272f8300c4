package Viewer.Imaging.Annotation.SpineLabeling.Common;

/**
 * TODO
 */
public enum SpineLabelType {
}
