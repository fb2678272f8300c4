package com.syrobex.worklist.integration.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * Gives the preference panes a feature adds to the user's preferences or to a template editor.
 */
public interface UserPreferencePaneProvider {

    /** Where the panes are shown. */
    enum Context {
        USER_PREFERENCES,
        GENERAL_TEMPLATE_EDITOR
    }

    /** The panes for the given preference node, in the order they are shown. */
    ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface node, Context context);
}
