package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the commands handed over by other starts. While the viewer is still starting, they are
 * held and run once start-up has ended.
 */
public final class StartupGuard {

    private static final StartupGuard INSTANCE = new StartupGuard();

    private final List<InvocationCommand> pending = new ArrayList<>();
    private int startups;

    private StartupGuard() {
    }

    public static StartupGuard getInstance() {
        return INSTANCE;
    }

    /** Marks the start of a start-up. */
    public synchronized void begin() {
        startups++;
    }

    /** Marks the end of a start-up; held commands run once no start-up is left. */
    public void end() {
        List<InvocationCommand> ready;
        synchronized (this) {
            startups = Math.max(0, startups - 1);
            if (startups > 0) {
                return;
            }
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        for (InvocationCommand command : ready) {
            run(command);
        }
    }

    /** Runs the command now, or holds it while the viewer is starting. */
    public void dispatch(InvocationCommand command) {
        if (command == null) {
            ViewerLog.info("StartupGuard: no command to dispatch");
            return;
        }
        synchronized (this) {
            if (startups > 0) {
                ViewerLog.info("StartupGuard: holding command " + command.getName() + " until start-up has ended");
                pending.add(command);
                return;
            }
        }
        run(command);
    }

    private static void run(InvocationCommand command) {
        if (command.isBlocking()) {
            execute(command);
        } else {
            Thread thread = new Thread(() -> execute(command), "Invocation-" + command.getName());
            thread.setDaemon(false);
            thread.start();
        }
    }

    private static void execute(InvocationCommand command) {
        try {
            command.execute();
        } catch (RuntimeException e) {
            ViewerLog.error("StartupGuard: command " + command.getName() + " failed", e);
        }
    }
}
