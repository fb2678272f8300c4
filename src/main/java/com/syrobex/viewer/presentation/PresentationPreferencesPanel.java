/*
 * Lays out the presentation-state preference checkboxes in a one-column GridBagLayout, one row per
 * component, with vertical glue at the bottom. The restore-zoom row is always shown. The auto-save
 * row and the indented comparison row are added only in the template-editor context or when the
 * session has save privilege. In the user-preferences context without auto-save rights, both are
 * disabled. A change listener keeps the comparison box tied to the auto-save box, and the getters
 * expose all three boxes whether or not they were added.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PresentationPreferencesPanel extends JPanel {

    private static final String RESTORE_ZOOM_LABEL =
            PresentationLocalization.getLocalizedString("PresentationPreferenceUtils.RestoreZoomPan.Checkbox.Label");
    private static final String AUTO_SAVE_LABEL =
            PresentationLocalization.getLocalizedString("PresentationPreferenceUtils.AutoSave.Checkbox.Label");
    private static final String AUTO_SAVE_COMPARISON_LABEL =
            PresentationLocalization.getLocalizedString("PresentationPreferenceUtils.AutoSaveComparison.Checkbox.Label");

    private JCheckBox restoreZoomCheckBox;
    private JCheckBox autoSaveCheckBox;
    private JCheckBox autoSaveComparisonCheckBox;

    /**
     * Next free grid row. addRow and addFiller post-increment it, so addFiller must come last to
     * stay below every row.
     */
    private int rowIndex = 0;
    private GridBagLayout layout;



    public PresentationPreferencesPanel(UserPreferencePaneProvider.Context context, PresentationSessionState sessionState) {

        layout = new GridBagLayout();
        setLayout(layout);
        setBorder(new EmptyBorder(8, 8, 8, 8));

        restoreZoomCheckBox = new JCheckBox(RESTORE_ZOOM_LABEL);
        addRow(restoreZoomCheckBox);

        autoSaveCheckBox = new JCheckBox(AUTO_SAVE_LABEL);
        autoSaveComparisonCheckBox = new JCheckBox(AUTO_SAVE_COMPARISON_LABEL);
        // Unchecking auto-save also clears the comparison box. The comparison box stays enabled
        // only while auto-save is both enabled and selected. The lambda reads the field each time
        // it runs, so it acts on whichever comparison box the field currently holds.
        autoSaveCheckBox.addChangeListener(evt -> {
            if (!autoSaveCheckBox.isSelected()) {
                autoSaveComparisonCheckBox.setSelected(false);
            }
            autoSaveComparisonCheckBox.setEnabled(autoSaveCheckBox.isEnabled() && autoSaveCheckBox.isSelected());
        });
        if (context.equals(UserPreferencePaneProvider.Context.GENERAL_TEMPLATE_EDITOR)
                || sessionState.hasSavePrivilege()) {
            addRow(autoSaveCheckBox);
            addComparisonRow();
        }
        // Runs after the rows are added, so the boxes may be visible yet disabled. Disabling
        // auto-save also fires its change listener.
        if (context.equals(UserPreferencePaneProvider.Context.USER_PREFERENCES) && !sessionState.canAutoSave()) {
            autoSaveCheckBox.setEnabled(false);
            autoSaveComparisonCheckBox.setEnabled(false);
            PresentationFeature.log.printTrace("User is not allowed to automatically save presentation states, disabling the auto save preference.");
        }

        addFiller();
    }

    private void addComparisonRow() {
        // Replaces the box created in the constructor, so the field, the getter and the listener
        // all refer to the one actually placed in the panel.
        autoSaveComparisonCheckBox = new JCheckBox(AUTO_SAVE_COMPARISON_LABEL);
        JPanel panel = new JPanel();
        // The 20-pixel left inset indents the comparison option under auto-save.
        panel.setBorder(new EmptyBorder(5, 20, 5, 0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(autoSaveComparisonCheckBox);
        addRow(panel);
    }

    private void addRow(Component component) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = rowIndex++;
        gridBagConstraints.gridheight = 1;
        // Each component spans the whole row, keeps its preferred size and is left-aligned.
        // weighty stays 0, so these rows take no extra height.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(1, 0, 1, 0);
        add(component, gridBagConstraints);
    }

    public void addFiller() {
        Component comp = Box.createVerticalGlue();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = rowIndex++;
        // The glue takes all remaining rows and, with weighty 1, absorbs extra vertical space,
        // pushing the real rows to the top.
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        layout.setConstraints(comp, gridBagConstraints);
        add(comp);
    }

    public JCheckBox getRestoreZoomCheckBox() {
        return restoreZoomCheckBox;
    }

    public JCheckBox getAutoSaveCheckBox() {
        return autoSaveCheckBox;
    }

    public JCheckBox getAutoSaveComparisonCheckBox() {
        return autoSaveComparisonCheckBox;
    }
}
