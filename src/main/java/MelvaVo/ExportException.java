/*
 * Checked base exception for export problems, with an optional underlying cause.
 */
package MelvaVo;

public class ExportException extends Exception {

    public ExportException(String message) {
        super(message);
    }

    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }

}
