package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the selected layout template the default for the monitors; does nothing when no row is
 * selected.
 */
class SetDefaultButtonListener implements ActionListener {

    private final LayoutTemplateTablePanel panel;

    SetDefaultButtonListener(LayoutTemplateTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TemplateEntry selected = panel.getSelectedTemplate();
        if (selected != null) {
            panel.setAsDefaultForMonitors(selected.getIdentifier());
        }
    }
}
