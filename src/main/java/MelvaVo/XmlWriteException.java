/*
 * Checked exception wrapping the I/O failure of writing an XML event file.
 */
package MelvaVo;

@SuppressWarnings("serial")
public class XmlWriteException extends Exception {

	public XmlWriteException(Throwable cause) {
		super(cause);
	}
}
