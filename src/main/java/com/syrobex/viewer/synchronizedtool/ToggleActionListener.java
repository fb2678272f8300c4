package com.syrobex.viewer.synchronizedtool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches a tool between single and linked mode for the modality of the active view, and keeps
 * the choice in the session's link settings.
 */
class ToggleActionListener implements ActionListener {

    private final SynchronizedToolExtender<?> extender;
    private final boolean linked;

    ToggleActionListener(SynchronizedToolExtender<?> extender, boolean linked) {
        this.extender = extender;
        this.linked = linked;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        extender.saveModalityPreference(
                SynchronizedToolExtender.getModality(extender.getFrame().getViewingArea().getActivePane()), linked);
        extender.updateGui(extender.getFrame().getViewingArea().getActivePane());
    }
}
