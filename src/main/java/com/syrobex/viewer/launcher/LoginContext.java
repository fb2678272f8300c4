package com.syrobex.viewer.launcher;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

/**
 * The launch data of one login, with the licensed features known once the session has been
 * initialised.
 */
public class LoginContext extends LaunchData {

    private final List<Object> features;

    public LoginContext(URL serverUrl, String username, String password, String sessionId, boolean autoLogin) {
        super(serverUrl, username, password, sessionId, autoLogin);
        this.features = Collections.emptyList();
    }

    private LoginContext(LoginContext other, Collection<?> features) {
        super(other);
        this.features = Collections.unmodifiableList(new ArrayList<Object>(features));
    }

    /** Returns a copy of this context that carries the given licensed features. */
    public LoginContext withFeatures(Collection<?> licensedFeatures) {
        return new LoginContext(this, licensedFeatures == null ? Collections.emptyList() : licensedFeatures);
    }

    public List<Object> getFeatures() {
        return features;
    }
}
