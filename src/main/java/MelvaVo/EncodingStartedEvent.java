package MelvaVo;

/** The encoding of a recording's frames into a video has started. */
public class EncodingStartedEvent {
    private final String directory;

    public EncodingStartedEvent(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
