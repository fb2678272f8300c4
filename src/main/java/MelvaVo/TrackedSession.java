package MelvaVo;

/** A session as seen by integrations that track its user's activity. */
public interface TrackedSession extends Session {
}
