package com.syrobex.viewer.integration.bidirectional;

/**
 * The user did something in the partner program: the viewer's sessions are not idle.
 */
public class UserActivityEvent {
    private final long timeMillis;

    public UserActivityEvent() {
        this(System.currentTimeMillis());
    }

    public UserActivityEvent(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public String toString() {
        return "UserActivityEvent[" + timeMillis + "]";
    }
}
