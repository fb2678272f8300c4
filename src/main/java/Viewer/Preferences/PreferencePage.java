package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A preferences page of an integration, made of {@link PreferenceField}s.
 */
public class PreferencePage extends FieldPreferencePane {

    private static final long serialVersionUID = 1L;

    public PreferencePage(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }
}
