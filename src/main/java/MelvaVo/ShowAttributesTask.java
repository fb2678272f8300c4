package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

/**
 * Fills a template table with the rows of the attributes given, on the Swing event thread, and
 * refreshes the panel's buttons.
 */
class ShowAttributesTask implements Runnable {

    private final AbstractTemplateTablePanel panel;
    private final RoamingTemplateAttributes attributes;

    ShowAttributesTask(AbstractTemplateTablePanel panel, RoamingTemplateAttributes attributes) {
        this.panel = panel;
        this.attributes = attributes;
    }

    @Override
    public void run() {
        panel.clear();
        if (attributes != null) {
            panel.tableModel.loadAttributes(attributes);
        }
        panel.refreshButtons(panel.getSelectedTemplate());
    }
}
