package Viewer.Session;

/**
 * How linked views stack through slices when coordinates are linked.
 */
public enum ViewLinkMode {
    /** The user chooses the views that scroll together. */
    MANUAL_LINKED_STACKING,
    /** Views showing the same frame of reference scroll together automatically. */
    AUTO_LINKED_STACKING
}
