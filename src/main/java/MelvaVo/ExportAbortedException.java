/*
 * Export exception for an aborted export, carrying only a message.
 */
package MelvaVo;

public class ExportAbortedException extends ExportException {
    public ExportAbortedException(String message) {
        super(message);
    }
}
