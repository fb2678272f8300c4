/*
 * Holds a recording's frames as a fixed list.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A recording's frames held in a list. */
public class FrameListSequence implements FrameSequence {
    private final List<CapturedFrame> frames;

    public FrameListSequence(Collection<CapturedFrame> frames) {
        // Copies the given collection and wraps it read-only, so neither later changes by the
        // caller nor callers of getFrames can alter the sequence.
        this.frames = Collections.unmodifiableList(new ArrayList<>(frames));
    }

    @Override
    public List<CapturedFrame> getFrames() {
        return frames;
    }

    @Override
    public int size() {
        return frames.size();
    }
}
