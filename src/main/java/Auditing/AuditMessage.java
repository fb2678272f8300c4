/*
 * Holds one immutable audit record (user name, accession number and action) that can only be made
 * through the nested builder, which refuses to finish without an action. The builder's setters
 * return the builder so calls chain, and build copies the builder's three fields into the message,
 * so later setter calls on the same builder do not change a message already built.
 */
package Auditing;

import com.syrobex.datamodels.audit.AuditAction;

/**
 * One entry for the server's audit trail: who did what on which study.
 */
public final class AuditMessage {

    private final String username;
    private final String accessionNumber;
    private final AuditAction action;

    /**
     * Private so that every message comes from Builder.build, which has already checked the
     * action.
     */
    private AuditMessage(Builder builder) {
        this.username = builder.username;
        this.accessionNumber = builder.accessionNumber;
        this.action = builder.action;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUsername() {
        return username;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public AuditAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        // A null user name or accession number prints as "null"; this text appears in the sender's
        // log and notification lines.
        return "AuditMessage[" + action + ", user " + username + ", accession " + accessionNumber + "]";
    }

    /**
     * Builds an {@link AuditMessage}; the action is required.
     */
    public static final class Builder {
        private String username;
        private String accessionNumber;
        private AuditAction action;

        public Builder setUsername(String value) {
            this.username = value;
            return this;
        }

        public Builder setAccessionNumber(String value) {
            this.accessionNumber = value;
            return this;
        }

        public Builder setAction(AuditAction value) {
            this.action = value;
            return this;
        }

        public AuditMessage build() {
            // Only the action is checked; user name and accession number may stay null.
            if (action == null) {
                throw new IllegalStateException("An audit message needs an action");
            }
            return new AuditMessage(this);
        }
    }
}
