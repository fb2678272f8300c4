/*
 * Callable that starts the task context, shows a localized retrieving message at progress 10, and
 * returns the panel's profile service result.
 */
package MelvaVo;

import Viewer.Util.ViewerLog;

class RetrieveProfilesTask extends AbstractTaskCallable {    
    final ProfileManagementPanel panel;
    RetrieveProfilesTask(ProfileManagementPanel profileManagementPanel) {
        panel = profileManagementPanel;
    }
    @Override
    public Object call() throws Exception {
        try {
            ViewerLog.info("Retrieving profile list");
            getContext().start();
            getContext().setMessage(ProfileMessages.localize("ProfileManagementPanel.RetrievingProfileList.ProgressTracker.Message"));
            getContext().setProgress(10);
            return panel.profileService.getProfiles();
        }
        finally {
            // The finally block finishes the context even when getProfiles throws, so progress is
            // never left running.
            getContext().finish();
        }
    }
}
