package MelvaVo;

import com.google.common.base.Optional;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Base of the dialogs that warn about a keyboard shortcut the viewer reserves: a dialog owned by
 * a window, built by the subclass around its warning panel.
 */
public abstract class ReservedShortcutDialogBase extends JDialog {

    /** The modality the warning dialogs use unless they ask for another one. */
    protected static final ModalityType DEFAULT_MODE = DEFAULT_MODALITY_TYPE;

    protected ReservedShortcutDialogBase(Window parent, ModalityType mode) {
        super(parent, mode);
    }

    /**
     * Makes a message text fit for the HTML of a label: the characters HTML gives a meaning to
     * are escaped and line breaks become {@code <br>}. A null text gives an empty string.
     */
    protected static String localize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder html = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                html.append("&amp;");
                break;
            case '<':
                html.append("&lt;");
                break;
            case '>':
                html.append("&gt;");
                break;
            case '\n':
                html.append("<br>");
                break;
            case '\r':
                break;
            default:
                html.append(c);
            }
        }
        return html.toString();
    }

    /** Lays out the dialog's content. */
    protected abstract void initLayout();

    /** The panel that tells the user why the shortcut can't be used. */
    public abstract JComponent createWarningPanel();

    /** The title of the dialog. */
    public abstract String getDialogTitle();

    /** The help topic of the dialog, if it has one. */
    public abstract Optional<String> getHelpTopic();
}
