package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A preferences page whose rows are built by {@link #buildPanel()} and whose values are stored by
 * {@link #applyChanges()}.
 */
public abstract class BasicPreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    protected BasicPreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initContent() {
        buildPanel();
        finishLayout();
    }

    @Override
    protected void savePreferences() {
        applyChanges();
    }

    public abstract void buildPanel();

    public abstract void applyChanges();
}
