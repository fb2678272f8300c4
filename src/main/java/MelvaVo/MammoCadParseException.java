/*
 * Checked exception wrapping whatever failure interrupted parsing a CAD report.
 */
package MelvaVo;

public class MammoCadParseException extends Exception {
	public MammoCadParseException(Throwable cause) {
		super(cause);
	}
}
