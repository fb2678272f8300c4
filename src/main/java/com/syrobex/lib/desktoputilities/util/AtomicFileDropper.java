package com.syrobex.lib.desktoputilities.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Drops a file for another program to pick up, so that the reader never sees it half written: the
 * content goes to a temporary file in the same folder, which is then renamed to the file name.
 * The writer can wait for the reader to take (delete) the file.
 */
public class AtomicFileDropper {
    private static final long POLL_MILLIS = 100L;

    /**
     * Gives the content when the file is written.
     */
    public interface ContentProvider {
        byte[] getContent() throws IOException;
    }

    private final File directory;
    private final File target;
    private final int timeoutMillis;

    /**
     * @throws IOException when a file left under the name cannot be deleted
     */
    public AtomicFileDropper(File directory, String fileName, int timeoutMillis) throws IOException {
        this.directory = directory;
        this.target = new File(directory, fileName);
        this.timeoutMillis = timeoutMillis;
        Files.deleteIfExists(target.toPath());
    }

    public void write(ContentProvider provider) throws IOException {
        File temporary = File.createTempFile(target.getName(), ".tmp", directory);
        try {
            Files.write(temporary.toPath(), provider.getContent());
            Files.move(temporary.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(temporary.toPath());
        }
    }

    /**
     * Waits for the reader to delete the dropped file.
     *
     * @return true when it was deleted before the timeout
     */
    public boolean waitForDeletion() {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (target.exists()) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
