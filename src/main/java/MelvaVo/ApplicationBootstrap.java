package MelvaVo;

/**
 * The one-time initialisation that every entry point of the program needs before it serves
 * requests (the main start and the single-instance invocation server): the application engine
 * is started once.
 */
public final class ApplicationBootstrap {
    private static boolean initialized;

    private ApplicationBootstrap() {
    }

    public static synchronized void ensureInitialized() {
        if (!initialized) {
            ApplicationController.getEngine().start();
            initialized = true;
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
