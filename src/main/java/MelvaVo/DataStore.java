package MelvaVo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The local store of the files a session reads (downloaded or opened series): a folder of its
 * own under the temporary folder, made when first asked for.
 */
public class DataStore {
    private File directory;

    /** The store's folder, made on first use. */
    public synchronized File getDirectory() throws IOException {
        if (directory == null) {
            directory = Files.createTempDirectory("viewer-data").toFile();
            directory.deleteOnExit();
        }
        return directory;
    }
}
