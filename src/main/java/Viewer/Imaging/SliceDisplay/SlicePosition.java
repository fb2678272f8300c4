package Viewer.Imaging.SliceDisplay;

/**
 * The slice a displayed slice shows, relative to the display's current location (0 is the
 * current slice).
 */
public final class SlicePosition {
    private final int offset;

    public SlicePosition(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
