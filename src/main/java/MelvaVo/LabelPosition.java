package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.Common.SpineLabelType;

import java.util.Objects;

/**
 * Where a spine label sits: the vertebral level it names.
 */
public final class LabelPosition {

    private final SpineLabelType level;

    public LabelPosition(SpineLabelType level) {
        this.level = Objects.requireNonNull(level);
    }

    /** The text drawn on the image, such as "L4". */
    public String getDisplayText() {
        return level.name();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LabelPosition && ((LabelPosition) obj).level == level;
    }

    @Override
    public int hashCode() {
        return level.hashCode();
    }

    @Override
    public String toString() {
        return getDisplayText();
    }
}
