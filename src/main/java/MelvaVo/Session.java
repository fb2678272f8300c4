package MelvaVo;

import java.net.URL;

/** A user's logged-in session on an image-archive server. */
public interface Session {
    /** The base URL of the server. */
    URL getPacsUrl();

    String getUsername();

    String getSessionId();
}
