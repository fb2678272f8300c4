package MelvaVo;

import java.util.List;

/** The frames of a screen recording, in the order taken. */
public interface FrameSequence {
    List<CapturedFrame> getFrames();

    int size();
}
