package com.syrobex.lib.desktoputilities.util;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Watches folders for dropped files: a daemon thread looks in each watched folder every poll
 * period and hands each file, oldest first, to the folder's processor; a file the processor
 * takes is deleted.
 */
public class FileDropWatcher {
    private static final Logger LOG = Logger.getLogger(FileDropWatcher.class.getName());

    /**
     * Handles one dropped file.
     */
    public interface FileProcessor {
        /**
         * @return true when the file was taken and can be deleted
         */
        boolean process(File file);
    }

    private final Map<File, FileProcessor> processors = new ConcurrentHashMap<>();
    private final long pollMillis;
    private Thread thread;

    public FileDropWatcher(long pollMillis) {
        this.pollMillis = pollMillis;
    }

    public synchronized void addDirectory(File directory, FileProcessor processor) {
        processors.put(directory.getAbsoluteFile(), processor);
        if (thread == null) {
            thread = new Thread(this::run, "File drop watcher");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void removeDirectory(File directory) {
        processors.remove(directory.getAbsoluteFile());
    }

    /**
     * Looks once in every watched folder.
     */
    public void poll() {
        for (Map.Entry<File, FileProcessor> entry : processors.entrySet()) {
            File[] files = entry.getKey().listFiles(File::isFile);
            if (files == null) {
                continue;
            }
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : files) {
                try {
                    if (entry.getValue().process(file) && !file.delete()) {
                        LOG.warning("Cannot delete processed file drop " + file);
                    }
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "Failed to process file drop " + file, e);
                }
            }
        }
    }

    private void run() {
        while (!Thread.currentThread().isInterrupted()) {
            poll();
            try {
                Thread.sleep(pollMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
