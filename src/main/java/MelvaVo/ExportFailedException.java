/*
 * Export exception for a failed export, carrying only a message.
 */
package MelvaVo;

public class ExportFailedException extends ExportException {

    public ExportFailedException(String message) {
        super(message);
    }

}
