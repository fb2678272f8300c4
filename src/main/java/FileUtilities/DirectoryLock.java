package FileUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * A lock on a folder shared between threads and programs: an exclusive file lock on a lock file
 * of the given name in the folder.
 */
public final class DirectoryLock {

    private final File lockFile;
    private final RandomAccessFile file;
    private final FileLock lock;

    private DirectoryLock(File lockFile, RandomAccessFile file, FileLock lock) {
        this.lockFile = lockFile;
        this.file = file;
        this.lock = lock;
    }

    /**
     * Takes the lock if it is free.
     *
     * @return the lock, or null if someone else holds it
     * @throws IOException if the lock file cannot be created or opened
     */
    public static DirectoryLock tryLock(File directory, String lockName) throws IOException {
        File lockFile = new File(directory, lockName);
        RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
        FileLock lock;
        try {
            FileChannel channel = file.getChannel();
            lock = channel.tryLock();
        } catch (OverlappingFileLockException e) {
            lock = null;
        } catch (IOException e) {
            file.close();
            throw e;
        }
        if (lock == null) {
            file.close();
            return null;
        }
        return new DirectoryLock(lockFile, file, lock);
    }

    public File getLockFile() {
        return lockFile;
    }

    /** Gives the lock up (the lock file stays). */
    public void release() throws IOException {
        try {
            if (lock.isValid()) {
                lock.release();
            }
        } finally {
            file.close();
        }
    }
}
