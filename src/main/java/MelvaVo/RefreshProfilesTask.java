/*
 * Callable that logs a message and returns the owning refresher's service profiles; any exception
 * from the service propagates out of call.
 */
package MelvaVo;

import Viewer.Util.ViewerLog;

class RefreshProfilesTask extends AbstractTaskCallable {
    final ProfileListRefresher owner;
    RefreshProfilesTask(ProfileListRefresher profileListRefresher) {
        owner = profileListRefresher;
    }
    @Override
    public Object call() throws Exception {
        ViewerLog.info("Refreshing profile list");
        return owner.manager.getProfiles();
    }
}
