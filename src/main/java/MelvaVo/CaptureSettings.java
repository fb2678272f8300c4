package MelvaVo;

/** How the screen is recorded: frames per second and the longest recording, in milliseconds. */
public class CaptureSettings {
    private final int framesPerSecond;
    private final long maxDurationMillis;

    public CaptureSettings(int framesPerSecond, long maxDurationMillis) {
        this.framesPerSecond = framesPerSecond;
        this.maxDurationMillis = maxDurationMillis;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    public long getMaxDurationMillis() {
        return maxDurationMillis;
    }
}
