package Viewer.Gui.Mainframe;

/**
 * Thrown when the command line has an unknown option or an option with a missing or bad value.
 */
public class CommandLineException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandLineException(String message) {
        super(message);
    }
}
