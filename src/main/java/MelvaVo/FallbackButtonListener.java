package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the selected template of a template table the fallback (applied) template.
 */
class FallbackButtonListener implements ActionListener {
    final AbstractTemplateTablePanel panel;

    FallbackButtonListener(AbstractTemplateTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TemplateEntry selected = panel.getSelectedTemplate();
        if (selected != null) {
            panel.setAsFallback(selected.getIdentifier());
        }
    }
}
