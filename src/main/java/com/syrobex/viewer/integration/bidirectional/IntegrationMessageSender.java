package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

import java.util.Map;

/**
 * The messages the viewer sends to the partner program of the two-way integration.
 */
public interface IntegrationMessageSender {
    Outcome examLoaded(SessionInfo sessionInfo, Exam exam) throws MessageSendException;

    Outcome examClosed(SessionInfo sessionInfo, Exam exam) throws MessageSendException;

    Outcome contextSwitched(SessionInfo sessionInfo, Exam exam) throws MessageSendException;

    void viewerExit() throws MessageSendException;

    void melvaVoSessionReady(SessionInfo sessionInfo) throws MessageSendException;

    /** The viewer is initialised; the answer carries the negotiated protocol version. */
    Outcome melvaVoReady(SessionInfo configuration, int maxProtocolVersion, Map<String, Object> preferences)
            throws MessageSendException;

    void initialisationFailed(ErrorResult error) throws MessageSendException;

    void initializationStarted() throws MessageSendException;

    void sessionLogout(SessionInfo sessionInfo) throws MessageSendException;

    /** Tells the partner where the viewer's own server listens. */
    void serverStarted(int serverPort, Map<String, Object> capabilities) throws MessageSendException;

    /** Releases the link. */
    void close();
}
