package FileUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File and folder operations.
 */
public final class FileOperations {

    private FileOperations() {
    }

    /** The system's temporary folder. */
    public static File getSystemTempDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** Writes the text (UTF-8) to the file, replacing its content. */
    public static void writeStringToFile(String text, File file) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Creates the folder and its missing parents; true if it exists afterwards. */
    public static boolean createDirectory(File directory) {
        return directory.isDirectory() || directory.mkdirs() || directory.isDirectory();
    }

    /**
     * Whether files can be created in the folder (tested by creating and deleting one).
     */
    public static boolean canWriteDirectory(File directory) {
        if (!directory.isDirectory()) {
            return false;
        }
        try {
            File probe = File.createTempFile("write", ".tmp", directory);
            return probe.delete() || !probe.exists();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** Deletes the folder with everything in it; true if it is gone. */
    public static boolean removeDirectory(String path) {
        File directory = new File(path);
        removeDirectoryContents(directory);
        return directory.delete() || !directory.exists();
    }

    /** Deletes everything in the folder, keeping the folder; true if it is empty afterwards. */
    public static boolean removeDirectoryContents(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return false;
        }
        boolean empty = true;
        for (File child : children) {
            if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                removeDirectoryContents(child);
            }
            empty &= child.delete();
        }
        return empty;
    }
}
