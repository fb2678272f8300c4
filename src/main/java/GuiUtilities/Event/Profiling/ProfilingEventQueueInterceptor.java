package GuiUtilities.Event.Profiling;

import GuiUtilities.Event.InterceptableEventQueue;

import com.google.common.base.Function;

import java.awt.AWTEvent;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.List;

/**
 * Measures how long each event takes to dispatch and reports, through the callback, the events
 * that break a profiling key. A watchdog thread can also report a frozen event queue: a thread
 * dump once an event has run for the dump delay, and one upload of the log files once it has run
 * for the upload delay.
 */
public class ProfilingEventQueueInterceptor implements InterceptableEventQueue.Interceptor {
    private static final long WATCHDOG_PERIOD_MS = 250L;

    private final Function<String, Void> callback;
    private final List<ProfilingKey> keys;
    private volatile long dispatchStartNanos;
    private volatile Thread dispatchThread;
    private int depth;
    private long startOfOutermost;
    private Thread watchdog;

    public ProfilingEventQueueInterceptor(Function<String, Void> callback, List<ProfilingKey> keys) {
        this.callback = callback;
        this.keys = keys;
    }

    @Override
    public void beforeDispatch(AWTEvent event) {
        if (depth++ == 0) {
            startOfOutermost = System.nanoTime();
            dispatchThread = Thread.currentThread();
        }
        // The watchdog times each event from its own start: an event a modal dialog dispatches
        // does not run on the clock of the event that opened the dialog.
        dispatchStartNanos = System.nanoTime();
    }

    @Override
    public void afterDispatch(AWTEvent event) {
        if (--depth > 0) {
            // The outer event (a modal dialog's loop) runs on from here.
            dispatchStartNanos = System.nanoTime();
            return;
        }
        dispatchStartNanos = 0L;
        long elapsedMs = (System.nanoTime() - startOfOutermost) / 1_000_000L;
        for (ProfilingKey key : keys) {
            if (key.matches(event, elapsedMs)) {
                callback.apply(key.getLevel() + ": event dispatch took " + elapsedMs + " ms (threshold "
                    + key.getThresholdMs() + " ms): " + event);
                break;
            }
        }
    }

    /**
     * Starts the freeze watchdog. It runs as a daemon until the program ends.
     *
     * @param threadDumpDelayMs time an event may run before the event thread's stack is reported
     * @param logUploadDelayMs time an event may run before the uploader is run, once per freeze
     * @param logUploader uploads the log files
     */
    public synchronized void initGuiFreezeWatchdogThread(long threadDumpDelayMs, long logUploadDelayMs, Runnable logUploader) {
        if (watchdog != null) {
            return;
        }
        watchdog = new Thread(() -> watch(threadDumpDelayMs, logUploadDelayMs, logUploader), "GUI freeze watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private void watch(long threadDumpDelayMs, long logUploadDelayMs, Runnable logUploader) {
        long reportedFreeze = 0L;
        boolean dumped = false;
        boolean uploaded = false;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(WATCHDOG_PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
            long start = dispatchStartNanos;
            if (start == 0L || isWaitingForEvents(dispatchThread)) {
                continue;
            }
            if (start != reportedFreeze) {
                reportedFreeze = start;
                dumped = false;
                uploaded = false;
            }
            long frozenMs = (System.nanoTime() - start) / 1_000_000L;
            if (!dumped && frozenMs >= threadDumpDelayMs) {
                dumped = true;
                callback.apply("GUI freeze: event queue blocked for " + frozenMs + " ms\n" + dumpEventThread());
            }
            if (!uploaded && frozenMs >= logUploadDelayMs) {
                uploaded = true;
                callback.apply("GUI freeze: event queue blocked for " + frozenMs + " ms, uploading log files");
                try {
                    logUploader.run();
                } catch (RuntimeException e) {
                    callback.apply("GUI freeze: log upload failed: " + e);
                }
            }
        }
    }

    /** A modal dialog's event loop waiting for input is not a freeze. */
    private static boolean isWaitingForEvents(Thread thread) {
        if (thread == null || thread.getState() != Thread.State.WAITING) {
            return false;
        }
        for (StackTraceElement frame : thread.getStackTrace()) {
            if ("java.awt.EventQueue".equals(frame.getClassName()) && "getNextEvent".equals(frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    private String dumpEventThread() {
        Thread thread = dispatchThread;
        if (thread == null) {
            return "";
        }
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(new long[] {thread.getId()}, true, true)[0];
        if (info == null) {
            return "";
        }
        StringBuilder dump = new StringBuilder(thread.getName()).append(" ").append(info.getThreadState()).append('\n');
        for (StackTraceElement element : info.getStackTrace()) {
            dump.append("\tat ").append(element).append('\n');
        }
        return dump.toString();
    }
}
