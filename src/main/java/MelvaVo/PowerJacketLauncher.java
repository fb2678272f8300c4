/*
 * Opens PowerJacket in a web browser for the patient in the selected viewport. It can be launched
 * by hand, and it also launches itself when the frame's current study matches a worklist order
 * whose organization code is configured. The constructor subscribes to the frame's ViewerEvents,
 * and each event re-runs the organization check. The browser launcher and the organization codes
 * come from the shared PowerJacketSessionState.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import HttpUtilities.UriBuilder;

import Viewer.Event.ViewerEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Layout.ViewingLayout;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.util.EventObject;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class PowerJacketLauncher extends ThirdPartyLauncher {
	private static final String launchCommand = "LAUNCH-EXTERNAL-VIEWER-" + PowerJacketFeature.powerJacketId;
	private static final String iconFileName = "powerjacket.png";
	/**
	 * Joined as explorePage + prefix + patient id, so the result is a path that starts with
	 * /explore.asp, not a full URL.
	 */
	private static final String urlQueryPrefix = "?path=/Session/PMJ/InternalPatientUID=";
	private static final String explorePage = "/explore.asp";
	private final EventListener eventListener;

	public PowerJacketLauncher(ViewingFrame frame, PowerJacketSessionState sessionState) {
		super(sessionState, frame);
		// Registered in the constructor, so every ViewerEvent on this frame triggers an
		// auto-launch check for as long as the frame holds the listener.
		eventListener = createEventListener();
		frame.addListener(ViewerEvent.class, eventListener);
	}

	@Override
	protected String getUrl() {
		// Needs a selected viewport that holds an image dataset and a current study with a server,
		// or it throws. The patient id is passed through PostFixStripper together with that
		// server's postfix.
		ImageDataset imageDataset = getFrame().getViewingArea().getSelectedViewport().getImageDataset();

		String baseUrl = getFrame().getStudyInfo().getCurrentStudy().getServer().getPostfix();

		return explorePage + urlQueryPrefix + PostFixStripper.strip(getInternalPatientUid(imageDataset.getSeriesHeader()), baseUrl);
	}

	@Override
	protected String getIconFileName() {
		return iconFileName;
	}

	@Override
	protected String getLaunchCommand() {
		return launchCommand;
	}

	@Override
	protected boolean isApplicable(SeriesView event) {
		// An empty viewing area is never applicable, even when the feature is configured.
		if (event.getViewingArea().isEmpty()) {
			return false;
		}
		return isConfigured();
	}

	@Override
	protected boolean isConfigured() {
		PowerJacketSessionState sessionState = getSessionState();
		// Configured means that the server base URL, read fresh from the control file, is neither
		// null nor blank.
		if (sessionState.getServerBaseUrl() == null) {
			return false;
		}
		if (StringUtils.isBlank(sessionState.getServerBaseUrl())) {
			return false;
		}
		return true;
	}

	protected PowerJacketSessionState getSessionState() {
		return (PowerJacketSessionState) super.getFeatureState();
	}

	@Override
	protected WebLauncher createWebLauncher(ImageDataset imageDataset) {
		// The image dataset is ignored; every launch reuses the one launcher held by the session
		// state.
		return getSessionState().getWebLauncher();
	}

	@Override
	protected void addLaunchParameters(ImageDataset imageDataset, UriBuilder uriBuilder) {
		WebLauncher webLauncher = createWebLauncher(imageDataset);
		// This override starts the launch itself, passing the builder and this launcher's
		// parameters to the helper.
		getLauncherHelper().launch(webLauncher, uriBuilder, getParameters(imageDataset), false);
	}

	@Override
	protected FeatureSessionState getFeatureState() {
		return getSessionState();
	}

	@Override
	protected String getFeatureName() {
		return PowerJacketFeature.powerJacketName;
	}

	private EventListener createEventListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				if (event instanceof ViewerEvent) {
					try {
						// Failures are logged and not rethrown, so a failed auto-launch never
						// interrupts event delivery to the frame.
						autoLaunchByOrganization();
					} catch (Exception e) {
						DebugUtilities.printException(
								PowerJacketFeature.powerJacketName + ": an error occurred trying to auto launch PowerJacket based on organization code.", e);
					}
				}
			}
		};
	}

	private void autoLaunchByOrganization() throws Exception {
		ViewingLayout viewingLayout = getFrame().getViewingLayout();
		Study currentStudy = viewingLayout.getCurrentStudy();
		// Calling get() on an empty Optional throws NoSuchElementException when the layout has no
		// frame matcher; the listener logs it.
		ViewingFrameLayoutMatcher frameLayoutMatcher = viewingLayout.getFrameLayoutMatcher().get();

		Optional<WorklistOrder> order = frameLayoutMatcher.findOrder(currentStudy);
		if (!order.isPresent()) {
			return;
		}

		String organizationCode = order.get().getOrganizationCode();
		if (organizationCode == null) {
			return;
		}

		// The comparison is exact and case-sensitive, and at most one launch starts per event,
		// however many codes match.
		for (String code : getSessionState().getOrganizationCodes()) {
			if (code.equals(organizationCode)) {
				createInvocation(getFrame().getViewingArea().getSelectedViewport().getImageDataset()).start();
				return;
			}
		}
	}

	/**
	 * PowerJacket's internal patient UID is taken to be the series header's patient ID.
	 */
	protected static String getInternalPatientUid(SeriesHeader header) {
		return header.getPatientId();
	}
}
