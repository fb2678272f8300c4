package Viewer.Preferences;

import java.awt.Component;

/**
 * One labelled control of a preferences page, which stores its value when applied.
 */
public interface PreferenceField {

    String getLabel();

    Component getComponent();

    /** Stores the value the control holds. */
    void apply();
}
