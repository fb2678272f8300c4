/*
 * Runs once the template and its attributes have been fetched. It shows a name prompt over the
 * panel's window, then starts an asynchronous save whose result goes to the panel's row listener.
 * A failed fetch instead shows a localized error followed by the translated exception text.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Receives the template and attributes fetched for cloning, asks for the copy's name (offering a
 * free "copy" name) and saves the copy, with the original's attributes, under that name.
 */
class CloneTemplateCallback extends TemplateAttributesCallback {

    CloneTemplateCallback(AbstractTemplateTablePanel panel) {
        super(panel);
    }

    @Override
    public void handleSuccess(Object result) {
        // The result must be an array with the template at index 0 and its attributes at index 1.
        // If either one is null, the clone ends with no message.
        Object[] fetched = (Object[]) result;
        RoamingTemplate template = (RoamingTemplate) fetched[0];
        RoamingTemplateAttributes attributes = (RoamingTemplateAttributes) fetched[1];
        if (template == null || attributes == null) {
            return;
        }
        TemplateAssociationEditor editor = new TemplateAssociationEditor(template, panel.templateMap, attributes);
        String proposed = NameValidator.makeProfileCopyName(editor.getTemplateName(), editor.getTemplateNames());
        Object answer = JOptionPane.showInputDialog(SwingUtilities.windowForComponent(panel), editor.getAttributeDisplayName(),
            editor.getTitle(), JOptionPane.PLAIN_MESSAGE, null, null, proposed);
        // Cancel, or a name that is blank after trimming, ends the clone without saving.
        if (answer == null || answer.toString().trim().isEmpty()) {
            return;
        }
        // The trimmed name goes through the same copy-name helper again, checked against the
        // existing template names, before it is used for the save.
        String name = NameValidator.makeProfileCopyName(answer.toString().trim(), editor.getTemplateNames());
        panel.templateService.saveNamedTemplateAsync(template, attributes, panel.templateMap, name, panel.createRowListener());
    }

    @Override
    public void handleException(Exception exception) {
        panel.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotSaveOnServer.TemplateError.ErrorDialog.Message")
            + ExceptionTranslator.translateTemplateException(exception), exception);
    }
}
