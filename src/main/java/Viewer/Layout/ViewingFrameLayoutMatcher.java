/*
 * Matches display layout protocols and prior studies for one viewing frame, using worklist orders
 * fetched in the background for the current patient and candidate patients. The constructor starts
 * the order load at once; when the fetch for the current and relevant patients completes, the
 * ordersLoaded flag turns true and the latch is released. matchProtocol requires that flag to be
 * set already, while matchPriorsAsync blocks for it for up to 30 seconds. Orders gathered in the
 * shared synchronized set are looked up by accession number, or by patient ID plus accession, and
 * a requested procedure is picked from the order to derive modality and per-study procedure maps.
 * Protocol matching tries the ALM sequence matcher, then a basic matcher, then the fallback
 * matcher.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorProvider;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.PatientIdUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.layout.protocol.SequenceLayoutMatcher;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.metrics.MetricEvent;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import rx.Observable;

public class ViewingFrameLayoutMatcher {

	/**
	 * Upper bound, in seconds, on how long waitForOrders blocks on the order latch before it logs
	 * a timeout warning and returns.
	 */
	private static final int DEFAULT_WAIT_SECONDS = 30;

	private final ViewingFrame frame;
	private final Optional<AlmProtocolRepositoryProvider> almProtocolRepositoryProvider;
	/**
	 * Counted down once, by the completion callback of the fetch for the current and relevant
	 * candidate patients; waitForOrders blocks on it when the flag is still false.
	 */
	private final CountDownLatch ordersLoadedLatch = new CountDownLatch(1);
	/**
	 * Both order fetches add to this set from their result callbacks; getOrders copies it while
	 * holding the set's own lock, which iteration of a synchronized set requires.
	 */
	final Set<WorklistOrder> orders = Collections.synchronizedSet(new HashSet<>());
	/**
	 * Set to true by the first fetch's completion or by a user cancel of the outer load;
	 * matchProtocol checks it as a precondition and waitForOrders reads it before touching the
	 * latch.
	 */
	private final RxProperty<Boolean> ordersLoaded = RxProperty.create(false);

	ViewingFrameLayoutMatcher(ViewingFrame frame, Optional<AlmProtocolRepositoryProvider> almProvider, String currentPatientID) {
		DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Initialized for current patient ID[" + currentPatientID + "]");
		this.frame = Objects.requireNonNull(frame);
		this.almProtocolRepositoryProvider = Objects.requireNonNull(almProvider);

		// Destroys the property when the frame closes, so subscribers of observeOrdersLoaded stop
		// getting values after that point.
		frame.addCloseListener((evt) -> ordersLoaded.destroy());
		// Order fetching begins during construction, so callers only need to wait for
		// observeOrdersLoaded to emit true before calling matchProtocol.
		loadOrders(currentPatientID);
	}

	/**
	 * Callers should wait for a true value here before calling matchProtocol, whose state check
	 * throws while the flag is still false.
	 */
	public Observable<Boolean> observeOrdersLoaded() {
		return ordersLoaded.getObservable();
	}

	//-- Order Management ------------------------------------------------------------------------

	private void loadOrders(final String currentPatientID) {
		RelevantPriorManager relevantPriorManager = frame.getLoadLifetimeManager().getRelevantPriorManager();

		// May be empty; then only the current patient's orders are fetched, and the second fetch
		// gets an empty set.
		Set<String> candidatePatientIds = PatientIdUtilities.getCandidatePatientIds(relevantPriorManager.getCandidatePatientIdManager());

		loadOrdersForPatients(currentPatientID, relevantPriorManager, candidatePatientIds);
	}

	private void loadOrdersForPatients(String currentPatientID, RelevantPriorManager relevantPriorManager, Set<String> candidatePatientIds) {
		// The body runs in the background and the listener is notified through the event-thread
		// invoker, so the frame is not blocked by the relevancy wait or the queries.
		CallableUtilities.execute(() -> {

			// hasRelevantOrder below reads the relevancy results, so with candidates present this
			// blocks until they are determined; with none there is nothing to classify.
			if (candidatePatientIds.size() > 0) {
				// wait to ensure that relevancy of all candidate patients is determined.
				relevantPriorManager.waitForCandidatePatientRelevancyDetermined();
			} else {
				DebugManager.getDefault().printTrace("No need to wait for candidate patient relevancy determination since there are no candidate patients.");
			}

			ImmutableSet.Builder<String> relevantPatientIdBuilder = ImmutableSet.builder();
			ImmutableSet.Builder<String> nonRelevantPatientIdBuilder = ImmutableSet.builder();

			// Partitions the candidates: for candidates {A, B} where only A has a relevant order,
			// the relevant set becomes {A, current} and the non-relevant set {B}.
			for (String patientId : candidatePatientIds) {
				if (relevantPriorManager.hasRelevantOrder(patientId)) {
					relevantPatientIdBuilder.add(patientId);
				} else {
					nonRelevantPatientIdBuilder.add(patientId);
				}
			}

			ImmutableSet<String> nonRelevantCandidatePatientIDs = nonRelevantPatientIdBuilder.build();

			// The current patient ID is fetched together with the relevant candidate patients.
			ImmutableSet<String> relevantCandidatePatientIds = relevantPatientIdBuilder.add(currentPatientID).build();

			DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Relevant patient Ids to get orders[" + Joiner.on(", ").join(relevantCandidatePatientIds) + "]");
			// Only this first fetch's completion sets the flag and releases the latch, so matching
			// waits for the current and relevant patients' orders but never for the non-relevant
			// ones.
			fetchOrders(frame.getSession(), relevantCandidatePatientIds, "current and relevant candidate patients", () -> {
				ordersLoaded.setValue(true);
				ordersLoadedLatch.countDown();
			});

			DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Non-relevant patient Ids to get orders[" + Joiner.on(", ").join(nonRelevantCandidatePatientIDs) + "]");
			// Orders of non-relevant patients are merged into the set whenever this second fetch
			// returns; nothing waits for it, so lookups done before then do not see those orders.
			fetchOrders(frame.getSession(), nonRelevantCandidatePatientIDs, "non-relevant candidate patients", () -> {
			} /* do nothing */);

			return null;
		}, new ErrorExceptionNotificationUserCallListener<Object>(frame, new WaitCursorIndicator()) {

			// Setting the flag on cancel lets observers continue; waitForOrders checks this flag
			// before the latch, so it also returns at once afterwards.
			@Override
			protected void onUserCancelled() {
				ordersLoaded.setValue(true);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	//-- Priors ----------------------------------------------------------------------------------

	Cancellable matchPriorsAsync(Study study, Protocol protocol, List<Study> priors, DatasetInspectorProvider inspectorCache,
		CallListener<ProtocolTimelines> callListener, Predicate<Study> additionalPriorFilter) {
		// The background call first waits for the orders, then runs the matching; the result or
		// failure goes to callListener through the event-thread invoker.
		return CallableUtilities.execute(new Callable<ProtocolTimelines>() {

			@Override
			public ProtocolTimelines call() {
				waitForOrders(">> ViewingFrameLayoutMatcher waiting for HL7 (WorklistOrder) information first before matching priors for " + Study.describe(study));
				return matchPriors(study, protocol, inspectorCache, priors, additionalPriorFilter);
			}

		}, callListener, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Returns true only when an ALM provider exists and it does not support the view attribute
	 * library for the given modality; with no provider it returns false.
	 */
	private boolean lacksAlmSupport(LogicalModality modality) {
		if (almProtocolRepositoryProvider.isPresent()) {
			return !almProtocolRepositoryProvider.get().supportsViewAttributeLibrary(modality);
		} else {
			// no ALM support at all
			return false;
		}
	}

	/**
	 * Always matches with strictSequence set to true; the synchronous matchProtocol lets callers
	 * choose.
	 */
	Cancellable matchProtocolAsync(final ProtocolRequest protocolRequest, final DatasetInspectorProvider inspectorCache, final boolean xmlSupport, final boolean regExp, CallListener<ProtocolMatchResult> callListener) {
		return CallableUtilities.execute(new Callable<ProtocolMatchResult>() {

			@Override
			public ProtocolMatchResult call() {
				return matchProtocol(protocolRequest, inspectorCache, xmlSupport, regExp, true);
			}
		}, callListener, Invoker.EVENT_THREAD_INVOKER);
	}

	ProtocolMatchResult matchProtocol(final ProtocolRequest protocolRequest, final DatasetInspectorProvider inspectorCache, final boolean xmlSupport, final boolean regExp, final boolean strictSequence) {
		// Throws IllegalStateException if called before the orders of the current and relevant
		// patients have loaded.
		Preconditions.checkState(ordersLoaded.getValue(), "Orders should be loaded before trying to match protocols.");
		long start = System.currentTimeMillis();
		Study study = protocolRequest.getStudy();
		Optional<WorklistOrder> order = findOrder(study);
		// The context reports hasOrder as true in every case, while its getProcedure returns null
		// when no order matched the study's accession number.
		OrderContext orderContext = createOrderContext(order, true);

		boolean isViewingFrame = (frame.getFrameType() == FrameType.VIEWER);
		Optional<ProtocolMatchResult> mResult = Optional.empty();

		// Only VIEWER frames try the sequence and basic matchers. Other frame types go straight to
		// the FallbackLayoutMatcher fallback.
		if (isViewingFrame) { // basic frame does not support sequences

			DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Matching a basic, advanced or sequence protocol for " + protocolRequest.getDescription());

			if (almProtocolRepositoryProvider.isPresent()) {
				// The sequence matcher is tried only when an ALM provider is present; otherwise
				// mResult stays empty and the basic matcher below runs.
				mResult = Optional.of(new SequenceLayoutMatcher(frame, almProtocolRepositoryProvider.get(), inspectorCache, strictSequence).match(protocolRequest, orderContext, xmlSupport, regExp));
			}

			// Runs when there is no ALM provider or the sequence match produced no protocols.
			if (!mResult.isPresent() || mResult.get().getProtocols().isEmpty()) {
				// default match (sequence match not found)
				ProtocolMatcher<BasicProtocol> basicProtocolMatcher = selectLayoutMatcher(frame);
				mResult = Optional.of(basicProtocolMatcher.match(protocolRequest, orderContext, xmlSupport, regExp));
			}

		} else {
			DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Matching a basic protocol for " + protocolRequest.getDescription());
		}

		// Reached with an empty result by non-VIEWER frames and by VIEWER frames whose matchers
		// found nothing.
		if (!mResult.isPresent() || mResult.get().getProtocols().isEmpty()) {
			// no match found, provide a default protocol
			FallbackLayoutMatcher fallbackMatcher = new FallbackLayoutMatcher(frame.getSession());

			mResult = Optional.of(fallbackMatcher.match(protocolRequest, orderContext, xmlSupport, regExp));
		}

		// Reading index 0 relies on the result now holding at least one protocol, which the
		// fallback matcher is expected to supply.
		DebugUtilities.printTrace(MessageFormat.format(">>> Select matched protocol [{0}]", mResult.get().getProtocols().get(0).getName()));

		// The recorded time spans all matcher stages tried, from order lookup to the final result.
		MetricEvent.recordProtocolMatchTime(frame, System.currentTimeMillis() - start);
		return mResult.get();
	}

	public Optional<WorklistOrder> findOrder(Study study) {
		// Matches on accession number alone against a snapshot of the orders, taking the first
		// hit; findProcedureForStudy instead matches on patient ID and accession.
		return getOrders().stream().filter(wo -> wo.getAccessionNumber().equals(study.getAccessionNumber())).findFirst();
	}

	private ProtocolTimelines matchPriors(Study currentStudy, Protocol protocol, DatasetInspectorProvider inspectorCache, List<Study> priors,
		Predicate<Study> additionalPriorFilter) {
		long start = System.currentTimeMillis();
		try {
			// Only this branch passes the study-to-procedure map and the caller's
			// additionalPriorFilter; the other branches pass an empty map and ALL_STUDIES, so the
			// filter is ignored there.
			if (protocol.isSequence() && almProtocolRepositoryProvider.isPresent()) {
				return new SequenceLayoutMatcher(frame, almProtocolRepositoryProvider.get(), inspectorCache, false).matchPriors((SequenceProtocol) protocol, currentStudy, priors,
					mapStudiesToProcedures(currentStudy, priors), additionalPriorFilter);
			} else if (protocol instanceof BasicProtocol) {
				ProtocolMatcher<BasicProtocol> matcher;
				// A custom-layout protocol goes through selectLayoutMatcher, which still yields
				// the default matcher when advanced layout is disabled.
				if (((BasicProtocol) protocol).usesCustomLayout()) {
					matcher = selectLayoutMatcher(frame);
					return matcher.matchPriors((BasicProtocol) protocol, currentStudy, priors, Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyPriorUtilities.ALL_STUDIES);
				} else {
					FallbackLayoutMatcher fallbackMatcher = new FallbackLayoutMatcher(frame.getSession());
					return fallbackMatcher.matchBasicPriors((BasicProtocol) protocol, currentStudy, priors, Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyPriorUtilities.ALL_STUDIES);
				}
			} else {
				// Any protocol that is neither a sequence protocol handled above nor a
				// BasicProtocol ends up here.
				return new DefaultProtocolMatcher<>().matchPriors(protocol, currentStudy, priors, Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyPriorUtilities.ALL_STUDIES);
			}
		} finally {
			// In the finally block, so the prior-match time is recorded even when a matcher
			// throws.
			MetricEvent.recordPriorMatchTime(frame, System.currentTimeMillis() - start);
		}
	}

	/**
	 * We select the CustomLayoutMatcher if advanced layout is enabled and the default match handler if the advanced layout is
	 * disabled.
	 */
	private static ProtocolMatcher<BasicProtocol> selectLayoutMatcher(ViewingFrame frame) {
		if (AdvancedLayoutFrameExtender.isEnabled(frame.getSession())) {
			return new CustomLayoutMatcher(frame.getSession());
		} else {
			DebugUtilities.printTrace("Advanced layout management disabled, will not search for custom layout protocol");
			return new DefaultProtocolMatcher<BasicProtocol>();
		}
	}

	//-- Orders ----------------------------------------------------------------------------------

	private void fetchOrders(final ViewerSession session, final Set<String> patientIDs, final String message, final Runnable orderCompletion) {
		// The watch is started inside call, so the logged elapsed time leaves out any delay before
		// the background task begins.
		final StopWatch watch = new StopWatch();
		CallableUtilities.execute(new Callable<Set<WorklistOrder>>() {

			@Override
			public Set<WorklistOrder> call () throws ServiceException {
				watch.start();
				// An empty ID set yields an empty result without a query; resultAvailable then
				// adds nothing, and completion still goes through the listener.
				if (patientIDs.isEmpty()) {
					// Bail out early without debug logging if there's nothing to do
					return new HashSet<WorklistOrder>();
				}

				DebugUtilities
					.printTrace(
						MessageFormat.format("ViewingFrameLayoutMatcher: get orders for patientIDs{0} {1}.", patientIDs.toString(), message));
				List<WorklistOrder> result = queryOrders(patientIDs, session);
				return new HashSet<WorklistOrder>(result);
			}
		}, new ErrorExceptionNotificationUserCallListener<Set<WorklistOrder>>(frame, new WaitCursorIndicator()) {

			@Override
			protected void onUserCancelled() {
				DebugUtilities
					.printTrace(MessageFormat.format("ViewingFrameLayoutMatcher: get orders for patientIDs {0} is cancelled.", message));
			}

			@Override
			public void resultAvailable(Set<WorklistOrder> newOrders) {
				// Merging into a set means an order returned by both fetches is kept once, as
				// decided by WorklistOrder equality.
				orders.addAll(newOrders);

				DebugUtilities.printTrace(ViewingFrameLayoutMatcher.this + " received " + newOrders.size() + " new WorklistOrders " +
					"(" + message + ") in " + watch.getElapsedTime() + " ms.");
				// The per-order dump is built only when LayoutComponent tracing is on; the
				// substring drops the trailing ", " left by the loop.
				if (DebugUtilities.isTraced(LayoutComponent.class) && !newOrders.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (WorklistOrder order : newOrders) {
						sb.append(order.toString()).append(", ");
					}
					DebugUtilities.printTrace(sb.substring(0, sb.length() - ", ".length()));
				}
			}

			@Override
			public void onComplete() {
				// For the first fetch this completion sets the loaded flag and releases the latch;
				// for the second it does nothing.
				orderCompletion.run();
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Returns a snapshot copy taken under the set's lock, so callers can iterate while fetch
	 * callbacks keep adding orders.
	 */
	public ImmutableSet<WorklistOrder> getOrders() {
		synchronized (orders) {
			return ImmutableSet.copyOf(orders);
		}
	}

	/**
	 * Returns at once when the flag is already true; on timeout or interruption it also just
	 * returns, and matching then proceeds with whatever orders have arrived.
	 */
	private void waitForOrders(String message) {
		if (ordersLoaded.getValue()) {
			return;
		}
		DebugUtilities.printTrace(message);

		try {
			StopWatch watch = new StopWatch().start();
			if (ordersLoadedLatch.await(DEFAULT_WAIT_SECONDS, TimeUnit.SECONDS)) {
				long elapsedMillis = watch.getElapsedTime();
				String traceMsg = ">> ViewingFrameLayoutMatcher waited " + elapsedMillis + " ms for HL7 (WorklistOrder) information.";
				// Waits longer than 500 ms are logged as warnings: a wait of 800 ms warns, while
				// 200 ms is only traced.
				if (elapsedMillis > 500) {
					DebugUtilities.printWarning(traceMsg + " This is slow. HL7 information is required before images can be displayed. Is BZ34620 the problem?");
				} else {
					DebugUtilities.printTrace(traceMsg);
				}
			} else {
				DebugUtilities.printWarning("Timeout while attempting to get patient orders");
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * With procedure null or no normalized modality, returns the study's own modality; otherwise
	 * tries the normalized string directly, then as a DICOM modality code, and falls back to the
	 * study's modality with a warning only when both give UNKNOWN.
	 */
	public static LogicalModality resolveModality(Study current, WorklistRequestedProcedure procedure) {
		// prefer the normalized modality of the procedure when there is one
		String normalizedModality = procedure == null ? null : procedure.getProperty(WorklistRequestedProcedure.NormalizedModality);

		if (!StringCheck.isStringBlank(normalizedModality)) {

			// first try the normalized modality string as is
			LogicalModality modality = ModalityConverter.getInstance().fromString(normalizedModality);
			if (modality == LogicalModality.UNKNOWN) {
				modality = ModalityConverter.getInstance().fromModality(Modality.getInstance(normalizedModality));
			}

			if (modality != LogicalModality.UNKNOWN) {
				return modality;
			}

			// warning for missing modality rule
			DebugUtilities.printWarning("ViewingFrameLayoutMatcher: Unknown Normalized Modality: " + normalizedModality + " for study " + Study.describe(current));
		}

		// Fall back to basic modality
		return current.getModality();
	}

	/**
	 * Passes true as the context's hasOrder value; getProcedure of that context does not read it,
	 * so modalityOf and modalityOfPrior resolve the same way.
	 */
	public LogicalModality modalityOf(Study current) {
		return computeModality(current, true);
	}

	public LogicalModality modalityOfPrior(Study prior) {
		return computeModality(prior, false);
	}

	private LogicalModality computeModality(Study prior, boolean fetchOrder) {
		return resolveModality(prior, createOrderContext(findOrder(prior), fetchOrder).getProcedure(prior));
	}

	/**
	 * With no default data source or no worklist service this returns an empty list, so the fetch
	 * completes with no orders instead of failing.
	 */
	private static List<WorklistOrder> queryOrders(Set<String> patientIDs, ViewerSession session) throws ServiceException {
		DataSource dataSource = session.getDefaultDataSource();
		if (dataSource != null && dataSource.getWorklistService() != null) {
			return dataSource.getWorklistService().findOrders(patientIDs);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Maps studies to procedures. Assumes already-fetched orders data is available.
	 *
	 * @param currentStudy the current study. Not {@code null}.
	 * @param priors the priors. Not {@code null}.
	 * @return a map containing information about the best matching procedure available for each study
	 */
	public Map<Study, WorklistRequestedProcedure> mapStudiesToProcedures(Study currentStudy, List<Study> priors) {
		// Capacity of priors.size() + 1 leaves room for the current study added to the iteration
		// below.
		final Map<Study, WorklistRequestedProcedure> result = Maps.newHashMapWithExpectedSize(priors.size() + 1);
		final ImmutableSet<WorklistOrder> currentOrders = getOrders();

		for (final Study study : CollectionUtilities.addAll(priors, currentStudy)) {
			WorklistRequestedProcedure procedure = findProcedureForStudy(currentOrders, study);
			// Studies without a matching procedure are left out of the map, so looking them up
			// returns null.
			if (procedure != null) {
				result.put(study, procedure);
				DebugUtilities.printTrace(MessageFormat.format("{0}: Mapping Study {1} ({2}) to Procedure {3} ({4}).", study.getAccessionNumber(), study.getId(), study.getDescription(), procedure.getRequestedProcedureId(),
					procedure.getProperty(WorklistRequestedProcedure.NormalizedModality)));
			}
		}
		return result;
	}

	/**
	 * isOrderFound is only echoed by hasOrder; getProcedure searches just the captured order and
	 * ignores this flag.
	 */
	private static OrderContext createOrderContext(final Optional<WorklistOrder> order, final boolean isOrderFound) {
		return new OrderContext() {

			@Override
			public boolean hasOrder() {
				return isOrderFound;
			}

			@Override
			public WorklistRequestedProcedure getProcedure(Study study) {
				return findProcedure(order, study, false);
			}
		};
	}

	private static WorklistRequestedProcedure findProcedureForStudy(Set<WorklistOrder> orders, Study freshStudy) {
		// Requires both patient ID and accession number to match, so an order with the same
		// accession under another patient is not used.
		WorklistOrder order = findOrderByPatientAndAccession(orders, freshStudy.getPatient().getPatientId(), freshStudy.getAccessionNumber());
		return findProcedure(Optional.ofNullable(order), freshStudy, false);
	}

	/**
	 * Locate the requested procedure in the order. A single procedure is returned as is; otherwise the procedure whose
	 * requested procedure ID matches the study is returned.
	 *
	 * @param worklistOrder the worklist order that holds the requested procedure
	 * @param freshStudy the study
	 * @param exportMode passed on when resolving the requested procedure ID of the study
	 * @return the found requested procedure, or <code>null</code> if none found.
	 */
	public static WorklistRequestedProcedure findProcedure(Optional<WorklistOrder> worklistOrder, Study freshStudy, boolean exportMode) {
		String studySpecificContext = "ViewingFrameLayoutMatcher: finding a procedure for {0} ";
		String prefixMessage = MessageFormat.format(studySpecificContext, Study.describe(freshStudy));

		if (!worklistOrder.isPresent()) {
			DebugUtilities.printDebug(prefixMessage + "No procedure found (there is no worklist order)");
			return null;
		}
		ImmutableList<WorklistRequestedProcedure> procedures = ImmutableList.copyOf(worklistOrder.get().getRequestedProcedures());
		if (procedures.isEmpty()) {
			DebugUtilities.printDebug(prefixMessage + "No procedure found (worklist order has no procedure)");
			return null;
		}

		WorklistRequestedProcedure procedure = null;
		// With several procedures, the study's resolved requested procedure ID picks one; with a
		// blank ID no procedure is chosen and null is returned.
		if (procedures.size() != 1) {
			final String rfpid = ProcedureIdResolver.resolve(freshStudy, exportMode);
			DebugUtilities.printDebug(MessageFormat.format("ViewingFrameLayoutMatcher: Finding procedure for RFPID: [{0}].", rfpid));

			if (StringCheck.isStringBlank(rfpid)) {
				DebugUtilities
					.printDebug(MessageFormat
						.format("ViewingFrameLayoutMatcher.findProcedure(): Cannot determine the proper procedure corresponding to study {0} using a blank requested procedure ID. Returning the first procedure in the order instead.", freshStudy
							.getId()));
				return null;
			}
			// The first procedure whose ID equals the resolved one wins; if none does, procedure
			// stays null and the check below returns null.
			for (WorklistRequestedProcedure tmpProc : procedures) {
				if (rfpid.equals(tmpProc.getRequestedProcedureId())) {
					procedure = tmpProc;
					break;
				}
			}
		} else {
			// A single procedure is returned without comparing its ID to the study's.
			procedure = procedures.get(0);
		}

		if (procedure == null) {
			DebugUtilities
				.printDebug(MessageFormat
					.format("ViewingFrameLayoutMatcher.findProcedure(): Could not find the proper procedure corresponding to study {0} out of"
						+ "the available procedures. Returning the first known procedure instead.", freshStudy.getId()));
			return null;
		}

		String studyClassifierAttributesMessage = "Study Classifier attributes are: " + procedure.logStudyClassifierAttributes();
		DebugUtilities.printDebug(prefixMessage + studyClassifierAttributesMessage);

		return procedure;
	}

	private static WorklistOrder findOrderByPatientAndAccession(Set<WorklistOrder> orders, String patientID, String accession) {
		// When several orders match patient ID and accession, the first one in the filtered list
		// is returned.
		List<WorklistOrder> orderList = WorklistSearchUtilities.filterOrders(orders, WorklistSearchUtilities.buildPatientIdAndAccessionMatch(patientID, accession));
		if (orderList.isEmpty()) {
			DebugUtilities.printDebug("ViewingFrameLayoutMatcher: No order found for patient ID = " + patientID + " acc# = " + accession);
			return null;
		}
		return orderList.get(0);
	}
}
