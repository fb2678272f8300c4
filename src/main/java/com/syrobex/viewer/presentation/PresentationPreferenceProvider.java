/*
 * Supplies a single preference pane for presentation-state options. getApplicationGroupPanes
 * builds a fresh panel from the context and the session's PresentationSessionState, then wraps it
 * in an anonymous PreferencePane. That pane's init copies the restore-zoom, auto-save and
 * comparison values from the preference node into the panel's checkboxes, and its save writes them
 * back. The panel field is shared state: each call replaces it, and every pane created earlier
 * reads whichever panel is current.
 */
package com.syrobex.viewer.presentation;

import Viewer.Preferences.PresentationStatePreferences;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;

/**
 * Provides the preference UI for presentation features.
 */
public class PresentationPreferenceProvider implements UserPreferencePaneProvider {

    static final String PRESENTATION_STATES_TITLE =
            PresentationLocalization.getLocalizedString("PresentationPreferenceUtils.PresentationStates.Preference.Title");
    private final ViewerSession session;

    /**
     * Overwritten by each getApplicationGroupPanes call. getComponent, init and save all read this
     * field, not a captured copy.
     */
    PresentationPreferencesPanel panel;

    public PresentationPreferenceProvider(ViewerSession session) {
        this.session = session;
    }

    @Override
    public ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface pni, UserPreferencePaneProvider.Context context) {
        panel = new PresentationPreferencesPanel(context, session.getFeatureSessionState(PresentationSessionState.class));
        return ImmutableList.of(createPane(pni));
    }

    private PreferencePane createPane(final PreferenceNodeInterface pni) {

        return new PreferencePane() {
            // Guards save. Before init runs, the checkboxes hold their defaults, and saving them
            // would overwrite the stored preferences.
            private boolean initialized = false;

            @Override
            public String getName() {
                return PRESENTATION_STATES_TITLE;
            }

            @Override
            public Component getComponent() {
                return panel;
            }

            @Override
            public void init() {
                initialized = true;

                panel.getRestoreZoomCheckBox().setSelected(PresentationStatePreferences.getRestoreZoom(pni));
                panel.getAutoSaveCheckBox().setSelected(PresentationStatePreferences.getAutoSave(pni));
                panel.getAutoSaveComparisonCheckBox().setSelected(PresentationStatePreferences.getAutoSaveComparison(pni));
            }

            @Override
            public void save() {
                if (initialized) {
                    PresentationStatePreferences.setRestoreZoom(pni, panel.getRestoreZoomCheckBox().isSelected());
                    PresentationStatePreferences.setAutoSave(pni, panel.getAutoSaveCheckBox().isSelected());
                    PresentationStatePreferences.setAutoSaveComparison(pni, panel.getAutoSaveComparisonCheckBox().isSelected());
                }
            }

            @Override
            public InvalidPreferencesMetadata validatePreferences() {
                // No validation is done; null is returned in every case.
                return null;
            }

            @Override
            public boolean needsScrollPane() {
                return false;
            }
        };
    }
}
