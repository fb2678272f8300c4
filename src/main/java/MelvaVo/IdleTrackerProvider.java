package MelvaVo;

import GuiUtilities.IdleTracker.UserIdleTracker;

/** Makes the tracker of a session's user idle time. */
public interface IdleTrackerProvider {
    UserIdleTracker create(TrackedSession session);
}
