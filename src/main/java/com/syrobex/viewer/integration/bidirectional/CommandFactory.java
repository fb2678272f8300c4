package com.syrobex.viewer.integration.bidirectional;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

import java.io.IOException;
import java.util.Optional;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Makes the command the partner program asks for: {@code loadExam} (params sessionInfo, exam)
 * loads the exam in the viewer session; {@code userActivity} tells the viewer the user is active.
 */
public class CommandFactory {
    public static final String LOAD_EXAM = "loadExam";
    public static final String USER_ACTIVITY = "userActivity";

    /**
     * @throws IllegalArgumentException for a method the viewer does not serve
     * @throws IOException when the parameters cannot be read
     */
    public CommandHandler create(String method, JsonNode params, ObjectMapper mapper, EventBus bus) throws IOException {
        if (LOAD_EXAM.equals(method)) {
            SessionInfo sessionInfo = mapper.readValue(params.path("sessionInfo"), SessionInfo.class);
            Exam exam = mapper.readValue(params.path("exam"), Exam.class);
            if (exam == null || exam.getAccessionNumbers().isEmpty()) {
                return () -> new Outcome(Outcome.Status.ERROR, new ErrorResult(ErrorCode.INVALID_REQUEST));
            }
            Optional<ViewerSession> session = findSession(sessionInfo);
            if (!session.isPresent()) {
                return () -> new Outcome(Outcome.Status.ERROR, new ErrorResult(ErrorCode.SESSION_NOT_FOUND));
            }
            return new LoadExamHandler(session.get(), exam, bus);
        }
        if (USER_ACTIVITY.equals(method)) {
            return () -> {
                bus.publish(new UserActivityEvent());
                return new Outcome(Outcome.Status.SUCCESS, null);
            };
        }
        throw new IllegalArgumentException("Unknown method " + method);
    }

    /** The viewer session named by the session info; the only session when none is named. */
    static Optional<ViewerSession> findSession(SessionInfo sessionInfo) {
        java.util.List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
        if (sessionInfo == null || sessionInfo.getSessionId() == null) {
            return sessions.size() == 1 ? Optional.of(sessions.get(0)) : Optional.empty();
        }
        return sessions.stream().filter(s -> sessionInfo.getSessionId().equals(s.getSessionId())).findFirst();
    }
}
