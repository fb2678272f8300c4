package GuiUtilities.Event;

/**
 * Handles what a listener throws while an event is delivered to it.
 */
public interface ExceptionHandler {

    void handleException(Throwable throwable);
}
