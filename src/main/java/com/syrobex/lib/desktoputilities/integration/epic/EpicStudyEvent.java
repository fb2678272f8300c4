package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;

/**
 * Something that happened to a study in the Epic integration, and the action it calls for.
 */
public interface EpicStudyEvent {

    /**
     * Which program the study's session belongs to.
     */
    enum AppOwnerType {
        /** Opened by this program's user. */
        LOCAL,
        /** Opened at the request of Epic. */
        REMOTE
    }

    EpicStudyId getStudyId();

    EventType getEventType();

    AppOwnerType getAppOwner();

    /**
     * Carries out the action of the event.
     */
    void perform();
}
