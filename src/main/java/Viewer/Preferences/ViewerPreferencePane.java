package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A viewer preferences page whose rows are built by {@link #buildPane()}; it stores its values in
 * {@code savePreferences}.
 */
public abstract class ViewerPreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    protected ViewerPreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initContent() {
        buildPane();
        finishLayout();
    }

    protected abstract void buildPane();
}
