/*
 * Holds the [Fusion] settings, which come from the constructor and from two optional setters, and
 * writes them with writeIni. writeIni then adds one series section for each exporter, in the
 * list's order. The setters only take effect if they are called before writeIni. Any setting still
 * null is left out of the file. Admin and SeriesCount are always written. With two exporters the
 * file ends with SeriesCount=2, then [Series1] and [Series2].
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the INI file handed to the PET/CT fusion application: a [Fusion] section with the
 * settings and folders, then one [SeriesN] section for each exported dataset.
 */
class FusionIniWriter {
    private final File iniFile;
    private final ImmutableList<DatasetExporter> exporters;
    private final String destination;
    private final String profileDirectory;
    private final boolean admin;
    private File workDir;
    private String exportPath;

    FusionIniWriter(File iniFile, ImmutableList<DatasetExporter> exporters, String destination, String profileDirectory,
            boolean admin) {
        this.iniFile = iniFile;
        this.exporters = exporters;
        this.destination = destination;
        this.profileDirectory = profileDirectory;
        this.admin = admin;
    }

    void setWorkDir(File workDir) {
        this.workDir = workDir;
    }

    /** The folder secondary captures go to; left out of the file when never set. */
    void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    String getIniPath() {
        return iniFile.getAbsolutePath();
    }

    void writeIni() throws IOException {
        try (PrintWriter out = new PrintWriter(iniFile, StandardCharsets.UTF_8.name())) {
            out.println("[Fusion]");
            writeValue(out, "Destination", destination);
            writeValue(out, "ProfileDirectory", profileDirectory);
            out.println("Admin=" + (admin ? "1" : "0"));
            // WorkDir is left out when setWorkDir was never called, and so is the Directory line
            // of every series below.
            writeValue(out, "WorkDir", workDir == null ? null : workDir.getAbsolutePath());
            writeValue(out, "ExportPath", exportPath);
            out.println("SeriesCount=" + exporters.size());
            int index = 1;
            for (DatasetExporter exporter : exporters) {
                out.println();
                // The index starts at 1 and rises with each exporter, so the section numbers run
                // from 1 up to SeriesCount.
                out.println("[Series" + index++ + "]");
                writeValue(out, "Modality", exporter.getDataset().getModality().getModalityString());
                writeValue(out, "SeriesInstanceUID", exporter.getDataset().getSeriesInstanceUid());
                writeValue(out, "Description", exporter.getDataset().getDescription());
                if (workDir != null) {
                    writeValue(out, "Directory", exporter.getExportDirectory(workDir).getAbsolutePath());
                }
            }
            // PrintWriter does not throw on write errors, so checkError is the only way a short or
            // failed write is reported to the caller.
            if (out.checkError()) {
                throw new IOException("Cannot write " + iniFile);
            }
        }
    }

    /**
     * Only a null value drops the line; an empty string still writes "key=".
     */
    private static void writeValue(PrintWriter out, String key, String value) {
        if (value != null) {
            out.println(key + "=" + value);
        }
    }
}
