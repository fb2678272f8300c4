/*
 * Holds the settings of one DICOMDIR export dialog as values fixed by the constructor, so an
 * options object never changes after it is made.
 */
package MelvaVo;

import java.util.Optional;

/**
 * The settings of one DICOMDIR export dialog, as worked out by {@link DicomDirExportSettings}.
 */
public class DicomDirExportOptions {
    /**
     * The user's choices: the target folder, which may be absent, and which report parts go with
     * the images.
     */
    private final DicomDirExportContext context;
    private final Optional<?> dicomDirOptions;
    private final boolean useNativeFileDialog;
    private final boolean webCDBuilder;
    private final boolean hasOptions;
    private final boolean exportDisabled;

    public DicomDirExportOptions(DicomDirExportContext context, Optional<?> dicomDirOptions, boolean useNativeFileDialog,
            boolean webCDBuilder, boolean hasOptions, boolean exportDisabled) {
        this.context = context;
        this.dicomDirOptions = dicomDirOptions;
        this.useNativeFileDialog = useNativeFileDialog;
        this.webCDBuilder = webCDBuilder;
        this.hasOptions = hasOptions;
        this.exportDisabled = exportDisabled;
    }
}
