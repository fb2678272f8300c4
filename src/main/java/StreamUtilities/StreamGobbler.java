package StreamUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import com.syrobex.lib.logging.Log;

/**
 * Reads a stream (such as a child process's output) to its end on a thread of its own, writing
 * each line to a log with a prefix, so that the writer never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

    private final InputStream stream;
    private final String prefix;
    private final Log log;
    private final boolean asTrace;

    /**
     * @param asTrace true to log lines as trace, false as warnings
     */
    public StreamGobbler(InputStream stream, String prefix, Log log, boolean asTrace) {
        super("StreamGobbler " + prefix);
        setDaemon(true);
        this.stream = stream;
        this.prefix = prefix;
        this.log = log;
        this.asTrace = asTrace;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (asTrace) {
                    log.printTrace(prefix + " " + line);
                } else {
                    log.printWarning(prefix + " " + line);
                }
            }
        } catch (IOException e) {
            log.printException(prefix + " stream ended with an error", e);
        }
    }
}
