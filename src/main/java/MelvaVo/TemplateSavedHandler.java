package MelvaVo;

/**
 * After a template was saved, shows the saved attributes in the panel and selects the template.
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
}
