package MelvaVo;

/**
 * A failure while driving the GE OneView module.
 */
public class GeOneViewException extends Exception {

    public GeOneViewException(String message, Throwable cause) {
        super(message, cause);
    }
}
