/*
 * TaskRunner bound to a RoamingProfileService. runTask hands the message, the given callable, a
 * RefreshProfilesTask that reads the service's profiles, and the listener to runWithMessage.
 */
package MelvaVo;

/*
 * This is a class to refresh the profile list
 */
public class ProfileListRefresher extends TaskRunner {
    /**
     * Package-visible so that RefreshProfilesTask can call getProfiles on it.
     */
    final RoamingProfileService manager;

    public ProfileListRefresher(RoamingProfileService roamingProfileService, TaskContext taskContext) {
    super(taskContext);
    manager = roamingProfileService;
    }

    public void runTask(String message, AbstractTaskCallable abstractTaskCallable, TemplateTaskListener templateTaskListener) {
        super.runWithMessage(message, abstractTaskCallable, new RefreshProfilesTask(this), templateTaskListener);
    }
    
}
