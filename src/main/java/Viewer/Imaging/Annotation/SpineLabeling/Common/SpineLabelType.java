package Viewer.Imaging.Annotation.SpineLabeling.Common;

/**
 * The vertebral levels a spine label can name, head to foot.
 */
public enum SpineLabelType {
    C1, C2, C3, C4, C5, C6, C7,
    T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12,
    L1, L2, L3, L4, L5,
    S1;

    /** The next level towards the feet, or null after S1. */
    public SpineLabelType next() {
        int i = ordinal() + 1;
        return i < values().length ? values()[i] : null;
    }
}
