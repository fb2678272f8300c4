package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * A preferences page made of {@link PreferenceField}s: one row per field, and each field stores
 * its value when the page is saved.
 */
public class FieldPreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    private final List<PreferenceField> fields = new ArrayList<>();

    public FieldPreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    public void addField(PreferenceField field) {
        fields.add(field);
    }

    @Override
    protected void initContent() {
        for (PreferenceField field : fields) {
            addRow(new JLabel(field.getLabel()), field.getComponent(), 1);
        }
        finishLayout();
    }

    @Override
    protected void savePreferences() {
        for (PreferenceField field : fields) {
            field.apply();
        }
    }
}
