package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A preferences page laid out as a form: {@link #buildControls()} adds its fields and
 * {@link #applyChanges()} stores them.
 */
public abstract class FormPreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    protected FormPreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initContent() {
        buildControls();
        finishLayout();
    }

    @Override
    protected void savePreferences() {
        applyChanges();
    }

    protected abstract void buildControls();

    protected abstract void applyChanges();
}
