package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * A preferences page of an integration. Its rows are built once by {@link #createComponents()}
 * (by default {@link #buildContent()}), and saving the page runs {@link #applyPreferences()} (by
 * default {@link #applyChanges()}); a page overrides the pair it uses.
 */
public abstract class BasePreferencePane extends PreferencePane {

    private static final long serialVersionUID = 1L;

    private boolean built;

    protected BasePreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initComponents() {
        built = true;
        createComponents();
        finishLayout();
    }

    protected void createComponents() {
        buildContent();
    }

    /** Builds the rows of a page that does not override {@link #createComponents()}. */
    public void buildContent() {
        addRow(getName());
    }

    @Override
    public void save() {
        if (built) {
            applyPreferences();
        }
    }

    protected void applyPreferences() {
        applyChanges();
    }

    /** Stores the values of a page that does not override {@link #applyPreferences()}. */
    public void applyChanges() {
        savePreferences();
    }
}
