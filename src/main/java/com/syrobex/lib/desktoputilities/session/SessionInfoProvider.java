package com.syrobex.lib.desktoputilities.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a worklist needs to know about the user's server session: server address, user name, the
 * current session id, the user's privileges and how the session is set up.
 */
public class SessionInfoProvider {
    private final String baseUrl;
    private final String username;
    private final SessionIdTracker sessionIdTracker;
    private final boolean worklistEnabled;
    private final List<?> privileges;
    private final boolean imsUser;

    public SessionInfoProvider(String baseUrl, String username, SessionIdTracker sessionIdTracker, boolean worklistEnabled,
                               List<?> privileges, boolean imsUser) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.sessionIdTracker = sessionIdTracker;
        this.worklistEnabled = worklistEnabled;
        this.privileges = Collections.unmodifiableList(new ArrayList<>(privileges));
        this.imsUser = imsUser;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @return the session id as it is now
     */
    public String getSessionId() {
        return sessionIdTracker.getSessionId();
    }

    public SessionIdTracker getSessionIdTracker() {
        return sessionIdTracker;
    }

    public boolean isWorklistEnabled() {
        return worklistEnabled;
    }

    public boolean hasPrivilege(Object privilege) {
        return privileges.contains(privilege);
    }

    public boolean isImsUser() {
        return imsUser;
    }
}
