package GuiUtilities.Event;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Helpers for running work on the Swing event dispatch thread and for checking which thread runs.
 */
public final class EventQueueUtilities {
    private static final String TEST_MARKER_CLASS = "org.junit.jupiter.api.Test";

    private EventQueueUtilities() {
    }

    /**
     * @throws IllegalStateException when called from any thread but the event dispatch thread
     */
    public static void ensureEventDispatcherThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Must be called on the event dispatch thread, not on "
                + Thread.currentThread().getName());
        }
    }

    /**
     * @throws IllegalStateException when called from the event dispatch thread
     */
    public static void ensureNotEventDispatcherThread() {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Must not be called on the event dispatch thread");
        }
    }

    /**
     * Runs the task at once when on the event dispatch thread, otherwise queues it there.
     */
    public static void invokeNowOrLater(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Runs the task on the event dispatch thread and waits for it; runs it directly when already
     * there.
     */
    public static void invokeAndWaitFromAnyThread(Runnable task) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                task.run();
            } catch (RuntimeException e) {
                throw new InvocationTargetException(e);
            }
        } else {
            SwingUtilities.invokeAndWait(task);
        }
    }

    /**
     * As {@link #invokeAndWaitFromAnyThread(Runnable)}, with failures thrown unchecked.
     */
    public static void invokeAndWaitFromAnyThreadNoThrows(Runnable task) {
        try {
            invokeAndWaitFromAnyThread(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the event dispatch thread", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * Runs the callable on the event dispatch thread, waits for it and returns its result.
     *
     * @throws InvocationTargetException wrapping what the callable threw
     */
    public static <T> T invokeAndWait(Callable<T> callable) throws InterruptedException, InvocationTargetException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        invokeAndWaitFromAnyThread(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw new InvocationTargetException(failure.get());
        }
        return result.get();
    }

    /**
     * @return true when the program runs under the unit test framework
     */
    public static boolean isTestCaseRuntime() {
        try {
            Class.forName(TEST_MARKER_CLASS, false, EventQueueUtilities.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
