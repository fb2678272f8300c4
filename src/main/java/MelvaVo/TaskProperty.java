package MelvaVo;

/** The properties a transfer task of the task manager carries, by the key they are stored under. */
public enum TaskProperty {
    /** The AE title of the DICOM node the series come from or go to. */
    AE_TITLE("AETitle");

    private final String key;

    TaskProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
