package MelvaVo;

import java.io.File;

/**
 * What the user chose for a DICOMDIR export: the target folder, if one was picked, and which parts
 * of the reports go with the images.
 */
public class DicomDirExportContext {
    private final File location;
    private final boolean includeHistory;
    private final boolean includeImpressions;
    private final boolean includeKeyImages;

    public DicomDirExportContext(File location, boolean includeHistory, boolean includeImpressions, boolean includeKeyImages) {
        this.location = location;
        this.includeHistory = includeHistory;
        this.includeImpressions = includeImpressions;
        this.includeKeyImages = includeKeyImages;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public File getLocation() {
        return location;
    }

    public boolean isIncludeHistory() {
        return includeHistory;
    }

    public boolean isIncludeImpressions() {
        return includeImpressions;
    }

    public boolean isIncludeKeyImages() {
        return includeKeyImages;
    }
}
