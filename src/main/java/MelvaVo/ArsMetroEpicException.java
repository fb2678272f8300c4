/*
 * Checked exception that the ArsMetroEpic XML writer raises when building or writing an event file
 * fails.
 */
package MelvaVo;

public class ArsMetroEpicException extends Exception {

	public ArsMetroEpicException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArsMetroEpicException(String message) {
		super(message);
	}

	public ArsMetroEpicException(Throwable cause) {
		super(cause);
	}
}
