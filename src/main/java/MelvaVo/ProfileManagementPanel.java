/*
 * Shows one ProfileListPanel for each of two categories, general and layout, stacked vertically
 * and keyed by Category in categoryPanels. A single ProfileListRefresher, using the shared
 * progress panel as its task context, runs every load. A BusyStateListener on that progress panel
 * enables or disables all lists as the panel activates or deactivates. loadProfiles clears each
 * list, then runs a RetrieveProfilesTask whose result RetrieveProfilesCallback splits by category
 * into the lists.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Preferences.PreferencesStore;

import com.syrobex.datamodels.userprofile.Category;

import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class ProfileManagementPanel extends JPanel {
    /**
     * Package-visible because RetrieveProfilesCallback iterates it; as a HashMap its iteration
     * order is unspecified.
     */
    Map categoryPanels;
    private final TaskProgressPanel progressPanel;
    final RoamingProfileService profileService;
    private final ProfileListRefresher refresher;

    public ProfileManagementPanel(RoamingProfileService roamingProfileService, TaskProgressPanel progressPanel) {
        categoryPanels = new HashMap();
        profileService = roamingProfileService;
        this.progressPanel = progressPanel;
        refresher = new ProfileListRefresher(profileService, progressPanel);
        // Registered before the category panels exist, but it reads categoryPanels only when the
        // progress state changes.
        progressPanel.addActivationListener(new BusyStateListener(this));
        int inset = 10;
        setLayout(new GridBagLayout());
        // General goes in row 0 and layout in row 1, both with insets of 10 on every side.
        add(createCategoryPanel(PreferencesStore.generalCategory, roamingProfileService), (new GridBagBuilder()).setLocation(0, 0).setAnchor(11).setFill(1, 1D, 1D).setInsets(inset, inset, inset, inset).setSize(1, 1).getConstraints());
        add(createCategoryPanel(PreferencesStore.layoutCategory, roamingProfileService), (new GridBagBuilder()).setLocation(0, 1).setAnchor(15).setFill(1, 1D, 1D).setInsets(inset, inset, inset, inset).setSize(1, 1).getConstraints());
    }

    public void cancelRefresh() {
        refresher.cancelCurrentTask();
    }

    final void setAllEnabled(boolean enabled) {
        ProfileListPanel profileListPanel;
        // The update clause runs after the body's assignment, so each panel receives the flag.
        for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext(); profileListPanel.setListEnabled(enabled)) {
            profileListPanel = (ProfileListPanel)iterator.next();
        }
    }

    private JPanel createCategoryPanel(Category category, RoamingProfileService roamingProfileService) {
        ProfileListPanel profileListPanel = new ProfileListPanel(roamingProfileService, category, refresher);
        // Registering here is what lets loads, enabling and error handling reach this panel.
        categoryPanels.put(category, profileListPanel);
        applyCategoryTitle(category, profileListPanel);
        return profileListPanel;
    }

    private void applyCategoryTitle(Category category, JPanel panel) {
        String label = category.getName();
        // Matching is by category name, not identity; any other category keeps its raw name as the
        // label.
        if (category.getName().equals(PreferencesStore.generalCategory.getName()))
            label = ProfileMessages.localize( "ProfileManagementPanel.General.Category.Label" );
        else if (category.getName().equals(PreferencesStore.layoutCategory.getName()))
            label = ProfileMessages.localize( "ProfileManagementPanel.Layout.Category.Label" );
        // The label is inserted as the first argument of the localized border-title pattern.
        TitledBorder titledBorder = new TitledBorder(MessageFormat.format( ProfileMessages.localize( "ProfileManagementPanel.Profiles.TitleBorder.Title" ) ,label));
        titledBorder.setTitleFont(panel.getFont().deriveFont(14F));
        panel.setBorder(titledBorder);
    }

    public void loadProfiles() {
        RetrieveProfilesTask retrieveProfilesTask = new RetrieveProfilesTask(this);
        RetrieveProfilesCallback retrieveProfilesCallback = new RetrieveProfilesCallback(this);
        // Each list is emptied before the task starts, so entries from an earlier load never show
        // alongside new ones.
        for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext(); ((ProfileListPanel)iterator.next()).clearProfiles());
        refresher.run(retrieveProfilesTask, retrieveProfilesCallback);
    }

}
