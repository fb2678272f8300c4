package com.syrobex.lib.preferences.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * One page of the preferences dialog. The dialog calls {@link #init()} before showing the page,
 * {@link #validatePreferences()} and then {@link #save()} when the user accepts. Subclasses build
 * their controls in {@link #initComponents()} (the form helpers lay out labels and controls in one
 * column) and store them in {@link #savePreferences()}; a page may also override init and save.
 */
public abstract class PreferencePane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String paneName;
    private final transient PreferenceNodeInterface preferenceNode;
    private boolean initialized;
    private int row;

    protected PreferencePane() {
        this(null, null);
    }

    protected PreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(new GridBagLayout());
        this.paneName = name;
        this.preferenceNode = preferenceNode;
    }

    /** The title of the page. */
    @Override
    public String getName() {
        return paneName;
    }

    /** The component shown as the page. */
    public Component getComponent() {
        return this;
    }

    public PreferenceNodeInterface getPreferenceNode() {
        return preferenceNode;
    }

    /** Builds the controls, once. */
    public void init() {
        if (!initialized) {
            initialized = true;
            initComponents();
        }
    }

    /** Stores the values of the controls, if they were built. */
    public void save() {
        if (initialized) {
            savePreferences();
        }
    }

    /** Creates the page's controls; pages overriding {@link #init()} need not. */
    protected void initComponents() {
        finishLayout();
    }

    /** Stores the page's values; pages overriding {@link #save()} need not. */
    protected void savePreferences() {
        // a page without controls of its own stores nothing
    }

    /** Null when the input is valid, otherwise what is wrong. */
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    /** Whether the dialog shows the page inside a scroll pane. */
    public boolean needsScrollPane() {
        return true;
    }

    /** Adds a label on a row of its own. */
    protected void addLabel(String text) {
        GridBagConstraints constraints = rowConstraints();
        constraints.insets = new Insets(row == 0 ? 10 : 8, 10, 2, 10);
        add(new JLabel(text), constraints);
    }

    /** Adds a control on a row of its own, indented under the labels. */
    protected void addComponent(JComponent component) {
        GridBagConstraints constraints = rowConstraints();
        constraints.insets = new Insets(2, 25, 2, 10);
        add(component, constraints);
    }

    /** Fills the rest of the page so the rows stay at the top. */
    protected void finishLayout() {
        GridBagConstraints constraints = rowConstraints();
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(new JPanel(), constraints);
    }

    private GridBagConstraints rowConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row++;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        return constraints;
    }
}
