package MelvaVo;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * After a template was saved, shows the saved attributes in the panel and selects the template;
 * after a failed save, shows the error.
 */
class TemplateSavedHandler implements TemplateSavedListener {

    private final AbstractTemplateTablePanel panel;

    TemplateSavedHandler(AbstractTemplateTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSaved(TemplateSaveResult result) {
        panel.showAttributes(result.getAttributes());
        if (result.getTemplate() != null) {
            GuiUtilities.Event.EventQueueUtilities.invokeNowOrLater(
                    () -> panel.table.selectTemplate(result.getTemplate().getRoamingTemplateIdentifier()));
        }
    }

    @Override
    public void onSaveFailed(ServiceException exception) {
        panel.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotSaveOnServer.TemplateError.ErrorDialog.Message")
            + ExceptionTranslator.translateTemplateException(exception), exception);
    }
}
