/*
 * Supplies the preferences dialog with one pane holding a single check box bound to the quarter
 * magnification preference. The pane's init copies the stored value into the box, defaulting to
 * unchecked, and save writes the box back, but only once init has run.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The mammography page of the preferences: whether the quarter magnification tool acts on the
 * selected series only (otherwise on all series shown).
 */
public class MammographyPreferencePaneProvider implements UserPreferencePaneProvider {
    /** The preference the quarter magnification tool reads. */
    static final String QUARTER_MAG_ON_SELECTED_KEY = "Quarter Magnification Tool On Selected Series";
    static final String TITLE = "Mammography";

    /**
     * Each call builds a new pane with its own check box and panel, so panes from separate calls
     * share no state.
     */
    @Override
    public ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface node,
            UserPreferencePaneProvider.Context context) {
        return ImmutableList.of(createPane(node));
    }

    private static PreferencePane createPane(PreferenceNodeInterface node) {
        JCheckBox selectedOnly = new JCheckBox("Quarter magnification on the selected series only");
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(selectedOnly);
        return new PreferencePane() {
            // Set by init; until then save does nothing.
            private boolean initialized;

            @Override
            public String getName() {
                return TITLE;
            }

            @Override
            public Component getComponent() {
                return panel;
            }

            @Override
            public void init() {
                initialized = true;
                // A preference never stored reads as false, so the box starts unchecked.
                selectedOnly.setSelected(node.getBoolean(QUARTER_MAG_ON_SELECTED_KEY, false));
            }

            @Override
            public void save() {
                // Keeps a pane that was never initialized from writing its unchecked box over a
                // stored true value.
                if (initialized) {
                    node.putBoolean(QUARTER_MAG_ON_SELECTED_KEY, selectedOnly.isSelected(),
                            node.getBoolean(QUARTER_MAG_ON_SELECTED_KEY, false));
                }
            }
        };
    }
}
