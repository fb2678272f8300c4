/*
 * Carries the login service's answer in five nullable fields. Every getter except the session id's
 * wraps its field in Optional, so callers test for presence rather than for null. Results are put
 * together with the nested Builder, which fills a private scratch result and copies its fields
 * into a new object on build.
 */
package com.syrobex.ivservice.protocol.authentication.model;

import com.syrobex.datamodels.user.User;

import java.io.Serializable;
import java.util.Optional;

/**
 * The answer of the login service: either a failure type, or a session id with the user (and the
 * older record's data), possibly with a multi-factor step still to do.
 */
public class UserAuthenticationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserAuthenticationFailureType failureType;
    private Mfa mfa;
    private String sessionId;
    private User user;
    private XmlUserCompatibility xmlUserCompatibility;

    public UserAuthenticationResult() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public Optional<UserAuthenticationFailureType> getFailureType() {
        return Optional.ofNullable(failureType);
    }

    public Optional<Mfa> getMfa() {
        return Optional.ofNullable(mfa);
    }

    /**
     * Not wrapped in Optional: a result built without a session id returns null here.
     */
    public String getSessionId() {
        return sessionId;
    }

    public Optional<User> getUser() {
        return Optional.ofNullable(user);
    }

    public Optional<XmlUserCompatibility> getXmlUserCompatibility() {
        return Optional.ofNullable(xmlUserCompatibility);
    }

    /**
     * Builds a result; unset parts stay empty.
     */
    public static class Builder {

        /**
         * Scratch object that the setters write into; it is never handed out, so setter calls made
         * after build leave results already built unchanged.
         */
        private final UserAuthenticationResult result = new UserAuthenticationResult();

        public Builder failureType(UserAuthenticationFailureType failureType) {
            result.failureType = failureType;
            return this;
        }

        public Builder mfa(Mfa mfa) {
            result.mfa = mfa;
            return this;
        }

        public Builder sessionId(String sessionId) {
            result.sessionId = sessionId;
            return this;
        }

        public Builder user(User user) {
            result.user = user;
            return this;
        }

        public Builder xmlUserCompatibility(XmlUserCompatibility xmlUserCompatibility) {
            result.xmlUserCompatibility = xmlUserCompatibility;
            return this;
        }

        /**
         * Copies the five fields into a new result, so one builder can give several results; the
         * Mfa, User and compatibility objects are shared, not copied.
         */
        public UserAuthenticationResult build() {
            UserAuthenticationResult built = new UserAuthenticationResult();
            built.failureType = result.failureType;
            built.mfa = result.mfa;
            built.sessionId = result.sessionId;
            built.user = result.user;
            built.xmlUserCompatibility = result.xmlUserCompatibility;
            return built;
        }
    }
}
