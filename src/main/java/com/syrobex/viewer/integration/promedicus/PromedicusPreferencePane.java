/*
 * Lets the user pick the two tool bar tools from the frame state's tool list. initComponents fills
 * both combo boxes from frameState.getTools() and preselects the current primary and secondary
 * tools. savePreferences writes both selections back, then calls refresh() on the frame state.
 */
package com.syrobex.viewer.integration.promedicus;

import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Pro Medicus preference page: which two tools the tool bar shows.
 */
public class PromedicusPreferencePane extends PreferencePane {
    private static final long serialVersionUID = 1L;

    private final transient PromedicusFrameState frameState;
    private final JComboBox<PromedicusTool> primary = new JComboBox<>();
    private final JComboBox<PromedicusTool> secondary = new JComboBox<>();

    public PromedicusPreferencePane(PromedicusFrameState frameState) {
        super("Pro Medicus", null);
        this.frameState = frameState;
    }

    @Override
    protected void initComponents() {
        // Both boxes get the same list, so the same tool can be picked for both buttons.
        for (PromedicusTool tool : frameState.getTools()) {
            primary.addItem(tool);
            secondary.addItem(tool);
        }
        // A current tool that is not in the list is not selected, and the box keeps its first tool
        // selected.
        primary.setSelectedItem(frameState.getPrimaryTool());
        secondary.setSelectedItem(frameState.getSecondaryTool());
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("First tool bar button"));
        panel.add(primary);
        panel.add(new JLabel("Second tool bar button"));
        panel.add(secondary);
        add(panel);
        super.initComponents();
    }

    @Override
    protected void savePreferences() {
        // The casts hold because the boxes only ever get PromedicusTool items. With an empty tool
        // list the selection is null.
        frameState.setPrimaryTool((PromedicusTool) primary.getSelectedItem());
        frameState.setSecondaryTool((PromedicusTool) secondary.getSelectedItem());
        frameState.refresh();
    }
}
