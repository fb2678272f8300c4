/*
 * Dialog carrying an outcome for its caller: a success flag that starts true until a subclass sets
 * it, and an exception that subclasses may record.
 */
package MelvaVo;

import GuiUtilities.Util.CloseHandlingDialog;

import java.awt.Dialog;
import java.util.Optional;

public class ErrorDialog extends CloseHandlingDialog {

    private boolean success = true;
    private Exception error;

    public ErrorDialog(Viewer.Gui.Mainframe.MainframeWindow root, String name, Dialog.ModalityType modality) {
        super(root, name, modality);
    }

    protected void setSuccess(boolean aSuccess) {
        success = aSuccess;
    }

    public boolean isSuccess() {
        return success;
    }

    protected void setError(Exception e) {
        this.error = e;
    }

    /**
     * Empty when no error was recorded.
     */
    public Optional<Exception> getError() {
        return Optional.ofNullable(error);
    }

}
