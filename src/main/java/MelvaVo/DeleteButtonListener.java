package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected template of a template table once the user confirms.
 */
class DeleteButtonListener implements ActionListener {
    final AbstractTemplateTablePanel panel;

    DeleteButtonListener(AbstractTemplateTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TemplateEntry selected = panel.getSelectedTemplate();
        if (selected == null) {
            return;
        }
        // Option 0 is Delete.
        if (panel.confirmDelete(selected) == 0) {
            panel.deleteTemplate(selected.getIdentifier());
        }
    }
}
