package MelvaVo;

/*
 * This is a class to refresh the profile list
 */
public class ProfileListRefresher extends TaskRunner {
    final RoamingProfileService manager;

    public ProfileListRefresher(RoamingProfileService roamingprofileservice, TaskContext taskcontext) {
    super(taskcontext);
    manager = roamingprofileservice;
    }

    public void runTask(String s, AbstractTaskCallable abstracttaskcallable, TemplateTaskListener templatetasklistener) {
        // The caller's task runs together with a RefreshProfilesTask that fetches the list again
        // from manager.
        super.runWithMessage(s, abstracttaskcallable, new RefreshProfilesTask(this), templatetasklistener);
    }
    
}
