package MelvaVo;

/** Why presentation states are saved: by the user's command, or automatically on a change. */
public enum SaveContext {
    USER_REQUEST, AUTO_SAVE
}
