/*
 * Static helpers that run a command's work and block until an event on the EventBus supplies its
 * Outcome. Each run subscribes an OutcomeReceiver to the expected event type and to
 * CommandFailedEvent, then starts the work. The work runs on the event queue or on the thread
 * cache, wrapped so that failures are reported. The caller then waits on a SettableFuture, without
 * limit or with a timeout. Failures and timeouts become a FAILURE outcome with INTERNAL_ERROR. The
 * class also has exam and session matching helpers.
 */
package com.syrobex.viewer.integration.bidirectional;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowItems;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.Log;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome.Status;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

public class CommandExecutor {

	private CommandExecutor() {
	}

	static boolean isSameSession(ViewingFrame viewingFrame, String sessionId) {
		return viewingFrame.getSession().getSessionId().equals(sessionId);
	}

	/**
	 * Only the first accession number is compared. Patient "P1" with accessions ["A1", "A2"]
	 * matches an item with patient P1 and accession A1. An exam with no accessions never matches.
	 */
	static boolean matchesExam(UniversalWorkflowItemId workflowItemId, Exam exam) {
		if (exam.getAccessionNumbers().isEmpty()) {
			return false;
		}

		if (!WorkflowItems.isSupportedWorkflowItem(workflowItemId)) {
			return false;
		}

		return workflowItemId.getPatientId().equals(exam.getPatientId())
				&& workflowItemId.getAccessionNumber().equals(exam.getAccessionNumbers().get(0));
	}

	/**
	 * The first accession becomes the primary one and the rest form the set: ["A1", "A2", "A3"]
	 * gives A1 with {A2, A3}. An empty list throws IndexOutOfBoundsException.
	 */
	static UniversalWorkflowItemId toWorkflowItemId(Exam exam) {
		ImmutableSet.Builder<String> accessionSetBuilder = ImmutableSet.builder();
		List<String> accessionList = exam.getAccessionNumbers();
		for (int i = 1; i < accessionList.size(); i++) {
			accessionSetBuilder.add(accessionList.get(i));
		}
		return new UniversalWorkflowItemId(accessionList.get(0), exam.getPatientId(), accessionSetBuilder.build());
	}

	/**
	 * The four run variants differ only in where the work runs, the event queue or the thread
	 * cache, and in whether the wait is bounded.
	 */
	static Outcome runOnEventQueueAndAwait(Log log, UUID commandId, Runnable work, EventBus eventBus, OutcomeMatcher outcomeMatcher,
			Class<?> outcomeEventType) {
		return runAndSubscribe(log, commandId,
				() -> EventQueueUtilities.invokeNowOrLater(wrapRunnable(log, commandId, work, eventBus)),
				eventBus, outcomeMatcher, outcomeEventType, p -> awaitOutcome(p, log, commandId));
	}

	static Outcome runOnEventQueueWithTimeout(Log log, UUID commandId, Runnable work, EventBus eventBus, OutcomeMatcher outcomeMatcher,
			Class<?> outcomeEventType, long timeoutMillis) {
		return runAndSubscribe(log, commandId,
				() -> EventQueueUtilities.invokeNowOrLater(wrapRunnable(log, commandId, work, eventBus)),
				eventBus, outcomeMatcher, outcomeEventType, p -> awaitOutcomeWithTimeout(p, log, timeoutMillis, commandId));
	}

	static Outcome runOnThreadCacheAndAwait(Log log, UUID commandId, Runnable work, EventBus eventBus, OutcomeMatcher outcomeMatcher,
			Class<?> outcomeEventType) {
		return runAndSubscribe(log, commandId,
				() -> ThreadCache.getUnderlyingThreadCache().execute(wrapRunnable(log, commandId, work, eventBus)),
				eventBus, outcomeMatcher, outcomeEventType, p -> awaitOutcome(p, log, commandId));
	}

	static Outcome runOnThreadCacheWithTimeout(Log log, UUID commandId, Runnable work, EventBus eventBus, OutcomeMatcher outcomeMatcher,
			Class<?> outcomeEventType, long timeoutMillis) {
		return runAndSubscribe(log, commandId,
				() -> ThreadCache.getUnderlyingThreadCache().execute(wrapRunnable(log, commandId, work, eventBus)),
				eventBus, outcomeMatcher, outcomeEventType, p -> awaitOutcomeWithTimeout(p, log, timeoutMillis, commandId));
	}

	/**
	 * The subscription happens before the work starts, so an outcome event published while the
	 * work runs is not missed. Any Throwable from the work or the wait gives FAILURE with
	 * INTERNAL_ERROR.
	 */
	private static Outcome runAndSubscribe(Log log, UUID commandId, Runnable work, EventBus eventBus, OutcomeMatcher outcomeMatcher,
			Class<?> outcomeEventType, Function<SettableFuture<Outcome>, Outcome> awaitOutcome) {

		SettableFuture<Outcome> promise = SettableFuture.create();
		OutcomeReceiver outcomeReceiver = new OutcomeReceiver(log, commandId, promise, outcomeMatcher);

		log.printTrace("Subscribing to events " + outcomeEventType.getName() + " for command " + commandId);
		eventBus.subscribe(outcomeReceiver, outcomeEventType, CommandFailedEvent.class);
		log.printTrace("Starting the work for command " + commandId);
		try {
			work.run();
			Outcome outcomeValue = awaitOutcome.apply(promise);
			log.printTrace("Received Response " + outcomeValue.mStatus + " for command " + commandId);
			log.printTrace("Unsubscribing to events " + outcomeEventType.getName() + " for command " + commandId);
			eventBus.unsubscribe(outcomeReceiver, outcomeEventType);
			return outcomeValue;
		} catch (Throwable t) {
			log.printException("Error occured while executing command " + commandId, t);
			return new Outcome(Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR));
		}
	}

	/**
	 * Blocks until the promise completes and ignores interrupts. A promise completed with an
	 * exception gives FAILURE with INTERNAL_ERROR.
	 */
	private static Outcome awaitOutcome(SettableFuture<Outcome> p, Log log, UUID commandId) {
		log.printTrace("Waiting indefinitely for Response, for commandId " + commandId);
		try {
			return Uninterruptibles.getUninterruptibly(p);
		} catch (ExecutionException e) {
			log.printError("Exception waiting for Response, for commandId" + commandId);
			return new Outcome(Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR));
		}
	}

	/**
	 * An execution failure and a timeout both give FAILURE with INTERNAL_ERROR.
	 */
	private static Outcome awaitOutcomeWithTimeout(SettableFuture<Outcome> p, Log log, long timeoutMillis, UUID commandId) {
		log.printTrace("Waiting for Response up to " + timeoutMillis + " ms, for command " + commandId);
		try {
			return Uninterruptibles.getUninterruptibly(p, timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (ExecutionException | TimeoutException e) {
			log.printError("Timeout waiting for Response after " + timeoutMillis + " ms, for command " + commandId);
			return new Outcome(Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR));
		}
	}

	private static Runnable wrapRunnable(Log log, UUID commandId, Runnable work, EventBus eventBus) {
		return new FailureReportingRunnable(log, commandId, work, eventBus);
	}

	/**
	 * Looks only at VIEWER frames whose loaded workflow item matches the exam. If several match,
	 * findAny may return any of them.
	 */
	public static Optional<ViewingFrame> findViewerFrame(final Exam exam, final ViewerSession viewerSession) {
		return viewerSession.getMainframes()
			.stream()
			.filter(frame -> FrameExtender.FrameType.VIEWER.equals(frame.getFrameType()))
			.filter(frame -> matchesExam(frame.getLoadLifetimeManager().getWorkflowItemId(), exam))
			.findAny();
	}

}
