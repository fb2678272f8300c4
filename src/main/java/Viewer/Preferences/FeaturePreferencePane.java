package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The preferences page of a feature; its values are stored by {@link #applySettings()}.
 */
public abstract class FeaturePreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    protected FeaturePreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void savePreferences() {
        applySettings();
    }

    protected abstract void applySettings();
}
