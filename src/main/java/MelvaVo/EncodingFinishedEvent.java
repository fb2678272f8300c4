package MelvaVo;

/** The encoding of a recording into a video has ended, with the encoder's exit code. */
public class EncodingFinishedEvent {
    private final int exitCode;
    private final String directory;

    public EncodingFinishedEvent(int exitCode, String directory) {
        this.exitCode = exitCode;
        this.directory = directory;
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }

    public String getDirectory() {
        return directory;
    }
}
