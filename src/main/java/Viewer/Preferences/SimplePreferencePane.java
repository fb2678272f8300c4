package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A simple preferences page: {@link #buildControls()} adds its fields and {@link #applyValues()}
 * stores them.
 */
public abstract class SimplePreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    protected SimplePreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initContent() {
        buildControls();
        finishLayout();
    }

    @Override
    protected void savePreferences() {
        applyValues();
    }

    protected abstract void buildControls();

    protected abstract void applyValues();
}
