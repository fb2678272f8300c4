package standin.worklist;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stands where a program reading a drop folder would be: it takes each file that appears in the
 * folder (reads it, then deletes it, as the reader of a drop folder does) and keeps the contents
 * by file name.
 */
public final class DropFolderReader implements AutoCloseable {
    private final Path folder;
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private final Thread thread;
    private volatile boolean running = true;

    public DropFolderReader(Path folder) {
        this.folder = folder;
        thread = new Thread(this::poll, "drop folder reader");
        thread.setDaemon(true);
        thread.start();
    }

    private void poll() {
        while (running) {
            if (Files.isDirectory(folder)) {
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (Files.isRegularFile(file) && !file.getFileName().toString().endsWith(".tmp")) {
                            received.merge(file.getFileName().toString(), Files.readString(file), String::concat);
                            Files.delete(file);
                        }
                    }
                } catch (IOException e) {
                    // A file still being written is read on the next turn.
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The contents of the file of that name, once it arrived (waits up to 20 s), else null. */
    public String await(String name) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!received.containsKey(name) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        return received.get(name);
    }

    @Override
    public void close() {
        running = false;
    }
}
