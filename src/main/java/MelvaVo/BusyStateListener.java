/*
 * Links progress-panel activation to the management panel: activation enables every category list,
 * and deactivation disables them.
 */
package MelvaVo;

class BusyStateListener implements ActivationListener {
    final ProfileManagementPanel panel;

    BusyStateListener(ProfileManagementPanel profileManagementPanel) {
        panel = profileManagementPanel;
    }

    @Override
    public void onActivated() {
        panel.setAllEnabled(true);
    }

    @Override
    public void onDeactivated() {
        panel.setAllEnabled(false);
    }
}
