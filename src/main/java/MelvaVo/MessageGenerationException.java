/*
 * Checked exception raised when an XML message body cannot be built, with an optional wrapped
 * cause.
 */
package MelvaVo;

public class MessageGenerationException extends Exception {

	public MessageGenerationException(String message) {
		super(message);
	}

	public MessageGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
}
