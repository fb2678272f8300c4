package com.syrobex.tools.lib.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Drops a file of a fixed name in a folder for another program to pick up. Before each drop it
 * waits (up to the time-out) for the reader to take the previous file; the content is written
 * to a temporary file in the same folder, then moved to the name, so the reader never sees a
 * half-written file.
 */
public class FileDropper {

    /**
     * Gives the content when the file is written.
     */
    public interface ContentProvider {
        byte[] getContent() throws Exception;
    }

    private static final long POLL_MILLIS = 50L;

    private final File directory;
    private final File target;
    private final long timeoutMillis;
    private final String name;

    /**
     * @throws IOException if the folder does not exist
     */
    public FileDropper(File directory, String fileName, long timeoutMillis, String name) throws IOException {
        if (!directory.isDirectory()) {
            throw new IOException(name + ": drop folder does not exist: " + directory);
        }
        this.directory = directory;
        this.target = new File(directory, fileName);
        this.timeoutMillis = timeoutMillis;
        this.name = name;
    }

    public File getTarget() {
        return target;
    }

    /**
     * Writes the provider's content as the drop file.
     *
     * @throws IOException if the previous file is still there after the time-out, or writing fails
     */
    public synchronized void write(ContentProvider provider) throws IOException {
        setupTargetDirectory(directory);
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (target.exists()) {
            if (System.currentTimeMillis() >= deadline) {
                throw new IOException(name + ": previous file was not picked up: " + target);
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(name + ": interrupted while waiting for " + target, e);
            }
        }
        File temporary = File.createTempFile(target.getName(), ".tmp", directory);
        try {
            try (FileOutputStream stream = new FileOutputStream(temporary)) {
                outputToFile(provider, stream);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(name + ": cannot produce the content: " + e.getMessage(), e);
            }
            Files.move(temporary.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(temporary.toPath());
        }
    }

    /**
     * Makes sure the drop folder is there before each write.
     *
     * @throws IOException if it is not
     */
    protected void setupTargetDirectory(File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException(name + ": drop folder does not exist: " + folder);
        }
    }

    /**
     * Writes the content to the stream of the temporary file.
     */
    protected void outputToFile(ContentProvider provider, FileOutputStream stream) throws IOException, Exception {
        stream.write(provider.getContent());
    }
}
