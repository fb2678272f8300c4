/*
 * Handles a template fetched with its attributes for editing. The result arrives as an array
 * holding the template and then its attributes. When both are present, an association editor is
 * shown through edit, and only an accepted edit is saved through the panel. A failed fetch is
 * shown as the panel's save error with the translated exception text.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Receives the template and attributes fetched for editing, shows them in a
 * {@link TemplateAttributesPane} and, when the user accepts, saves both on the server.
 */
class EditTemplateCallback extends TemplateAttributesCallback {

    EditTemplateCallback(AbstractTemplateTablePanel panel) {
        super(panel);
    }

    @Override
    public void handleSuccess(Object result) {
        // Any other shape of result throws a ClassCastException.
        Object[] fetched = (Object[]) result;
        RoamingTemplate template = (RoamingTemplate) fetched[0];
        RoamingTemplateAttributes attributes = (RoamingTemplateAttributes) fetched[1];
        // If either part is missing, nothing is shown and nothing is saved.
        if (template == null || attributes == null) {
            return;
        }
        TemplateAssociationEditor editor = new TemplateAssociationEditor(template, panel.templateMap, attributes);
        if (edit(panel, editor)) {
            panel.saveTemplate(template, attributes);
        }
    }

    @Override
    public void handleException(Exception exception) {
        panel.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotSaveOnServer.TemplateError.ErrorDialog.Message")
            + ExceptionTranslator.translateTemplateException(exception), exception);
    }

    /**
     * Shows the editor until its values are valid or the user cancels; applies them on OK.
     *
     * @return whether the user accepted
     */
    static boolean edit(AbstractTemplateTablePanel panel, AbstractTemplateAttributesEditor editor) {
        TemplateAttributesPane pane = new TemplateAttributesPane(editor);
        // The pane is set up once, before the loop, so the user's entries stay when the dialog
        // shows again after a validation message.
        pane.init();
        while (true) {
            int choice = JOptionPane.showConfirmDialog(SwingUtilities.windowForComponent(panel), pane.getComponent(),
                editor.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Cancel, or closing the dialog, returns false; the editor's values are not applied.
            if (choice != JOptionPane.OK_OPTION) {
                return false;
            }
            // A null result means every value is valid; only then are the values written back.
            InvalidPreferencesMetadata invalid = pane.validatePreferences();
            if (invalid == null) {
                pane.savePreferences();
                return true;
            }
            // After the message the loop shows the same pane again, until the values pass or the
            // user cancels.
            MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(panel), invalid.getMessage(),
                editor.getTitle(), 0);
        }
    }
}
