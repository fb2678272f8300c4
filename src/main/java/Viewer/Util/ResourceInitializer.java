package Viewer.Util;

import java.io.File;

/**
 * Prepares the folders the viewer writes its files to: the temp directory that holds the logs
 * and the auxiliary logs folder.
 */
public final class ResourceInitializer {

    private ResourceInitializer() {
    }

    public static void init() {
        File logs = new File(System.getProperty("java.io.tmpdir"), AuxiliaryLogFiles.DIRECTORY_NAME);
        if (!logs.isDirectory() && !logs.mkdirs()) {
            System.err.println("Unable to create the log folder " + logs);
        }
    }
}
