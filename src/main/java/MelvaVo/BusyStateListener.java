package MelvaVo;

/**
 * Ties list enablement to the activation state of the shared list panel.
 */
class BusyStateListener implements ActivationListener {
    final ProfileManagementPanel panel;

    BusyStateListener(ProfileManagementPanel profilemanagementpanel) {
        panel = profilemanagementpanel;
    }

    @Override
    public void onActivate() {
        panel.setAllEnabled(true);
    }

    @Override
    public void onDeactivate() {
        panel.setAllEnabled(false);
    }
}
