package MelvaVo;

import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;

/**
 * Series rows found in the local image store, in the folder given.
 */
public class LocalSeriesSource implements SeriesSource {

    private final File folder;

    public LocalSeriesSource(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }
}
