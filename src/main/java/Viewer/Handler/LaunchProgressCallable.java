package Viewer.Handler;

import java.util.concurrent.Callable;

/**
 * Waits, behind a progress dialog, until the document launcher process has ended.
 */
public class LaunchProgressCallable implements Callable<Void> {

    private final Process process;

    public LaunchProgressCallable(Process process) {
        this.process = process;
    }

    @Override
    public Void call() throws InterruptedException {
        process.waitFor();
        return null;
    }
}
