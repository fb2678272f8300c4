package GuiUtilities.Dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The dialog asks for one value; askValue waits for the user's answer and returns it. */
class ValidatingInputDialogTest {

    @Test
    void askValueOfADialogMadeNonModalWaitsForTheAnswer() throws Exception {
        assumeTrue(!GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        String[] answer = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ValidatingInputDialog dialog = new ValidatingInputDialog(null, false, "Clone profile", "Enter new profile name",
                    "Create profile", "Copy of Default", null, null);
            // The user accepts the proposed name once the dialog is up.
            SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
            answer[0] = dialog.askValue();
            dialog.dispose();
        });
        assertEquals("Copy of Default", answer[0]);
    }
}
