package Viewer.Imaging.SliceDisplay;

/**
 * TODO
 */
public class AnnotationItem {
}
