/*
 * Handles a command to load an exam into a viewer session and returns the load's Outcome. It first
 * publishes a layout filter for this exam and session. It then runs the load action on the event
 * queue and waits up to the timeout for an OrderLoadedEvent for the same exam and session. The
 * event's flags decide between success and error.
 */
package com.syrobex.viewer.integration.bidirectional;

import Viewer.Event.OrderLoadedEvent;
import Viewer.Gui.Mainframe.WorkflowItemLoader;
import Viewer.Layout.LayoutWorkItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome.Status;
import com.syrobex.viewer.integration.bidirectional.datamodel.SuccessCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.SuccessResult;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

public class LoadExamHandler implements CommandHandler {

	/**
	 * One minute.
	 */
	private static final long DEFAULT_TIMEOUT_MILLIS = 60_000;
	private final ViewerSession session;
	private final Exam exam;
	private final EventBus bus;

	private final PrefixLogger logger;
	private final long timeoutMillis;
	private final Runnable loadAction;
	private final UUID commandId;

	/**
	 * Uses the real load action, the default timeout and a random command id.
	 */
	public LoadExamHandler(ViewerSession session, Exam exam, EventBus bus) {
		this(session, exam, bus, createLoadRunnable(session, exam, bus), DEFAULT_TIMEOUT_MILLIS, UUID.randomUUID());
	}

	@VisibleForTesting
	LoadExamHandler(ViewerSession session, Exam exam, EventBus bus, Runnable loadAction,
			long timeoutMillis, UUID commandId) {
		this.session = session;
		this.exam = exam;
		this.bus = bus;
		this.loadAction = loadAction;
		this.timeoutMillis = timeoutMillis;
		this.logger = PrefixLogger.createWithName(LoadExamHandler.class.getSimpleName());
		this.commandId = commandId;
	}

	/**
	 * The filter is published before the load starts, so it is already in effect when layout
	 * events for this exam appear.
	 */
	@Override
	public Outcome execute() {
		logger.printTrace("Loading exam " + exam + " session [" + session.getSessionId() + "]");
		bus.publish(new LayoutFilterEvent(createLayoutFilter()));
		return CommandExecutor.runOnEventQueueWithTimeout(logger, commandId,
				loadAction, bus, createOutcomeMatcher(exam, session.getSessionId()), OrderLoadedEvent.class, timeoutMillis);
	}

	/**
	 * Accepts only LayoutWorkItemEvent events from this session whose workflow item matches the exam.
	 */
	private Predicate<Object> createLayoutFilter() {
		return event -> {
			if (!(event instanceof LayoutWorkItemEvent)) {
				return false;
			}

			LayoutWorkItemEvent layoutEvt = (LayoutWorkItemEvent) event;
			if (!CommandExecutor.isSameSession(layoutEvt.getViewingFrame(), session.getSessionId())
					|| !CommandExecutor.matchesExam(layoutEvt.getWorkflowItemId(), exam)) {
				return false;
			}

			return true;
		};
	}

	/**
	 * Returns empty for other event types and for other sessions or exams, so the receiver keeps
	 * waiting. "Already loaded" is checked before "loaded". A matching event with neither flag set
	 * gives ERROR with NO_DICOM_DATA.
	 */
	private static OutcomeMatcher createOutcomeMatcher(Exam exam, String sessionId) {
		return event -> {
				if (event instanceof OrderLoadedEvent) {
					OrderLoadedEvent evt = (OrderLoadedEvent) event;
					if (!CommandExecutor.isSameSession(evt.getViewingFrame(), sessionId)
							|| !CommandExecutor.matchesExam(evt.getWorkflowItemId(), exam)) {
						return Optional.empty();
					}

					if (evt.isExamAlreadyLoaded()) {
						return Optional.of(new Outcome(Status.SUCCESS, new SuccessResult(SuccessCode.EXAM_ALREADY_LOADED)));
					}
					if (evt.isExamLoaded()) {
						return Optional.of(new Outcome(Status.SUCCESS, new SuccessResult(SuccessCode.EXAM_LOADED)));
					}
					return Optional.of(new Outcome(Status.ERROR, new ErrorResult(ErrorCode.NO_DICOM_DATA)));
				}
				return Optional.empty();
			};
	}

	/**
	 * Loads the exam as a VIEW with an empty string and empty optionals. It publishes
	 * LayoutFilterEvent.COMPLETED only after load returns.
	 */
	private static Runnable createLoadRunnable(ViewerSession session, Exam exam, EventBus bus) {
		return () -> {
				WorkflowItemLoader.load(CommandExecutor.toWorkflowItemId(exam), session, "", WorklistLoadType.VIEW, Optional.empty(), Optional.empty());
				bus.publish(LayoutFilterEvent.COMPLETED);
			};
	}

}
