package MelvaVo;

import Viewer.Session.ViewerSession;

/** A search session whose searches are made in the name of the logged-in user. */
public class UserAwareSearchSession extends SearchSession {
    private String username;

    public UserAwareSearchSession(ViewerSession session) {
        super(session);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
