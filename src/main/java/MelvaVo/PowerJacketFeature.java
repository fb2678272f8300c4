/*
 * Registers the PowerJacket web viewer as a third-party feature, gated by the POWERJACKET
 * privilege. It creates a PowerJacketSessionState per session and, per frame, a
 * ThirdPartyFrameExtender around a PowerJacketLauncher that shares that state.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyFeatureState;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.IntegrationMessages;

public class PowerJacketFeature extends ThirdPartyFeature {
	/**
	 * The id prefixes control-file keys and the launch command; the fixed name appears in logs and
	 * names the session state, and the UI name is localised.
	 */
	static final String powerJacketId = "PowerJacket";
	static final String powerJacketName = "Fuji PowerJacket";
	static final String powerJacketUiName = IntegrationMessages.getString("PowerJacketFeature.UI.Name");

	public PowerJacketFeature() {
		super(powerJacketId);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		return new PowerJacketSessionState(session, this.getFeatureKey());
	}

	@Override
	protected FrameExtender createFrameExtender(ThirdPartyFeatureState featureState, ViewingFrame frame) {
		// The cast holds because createFeatureSessionState always builds a
		// PowerJacketSessionState.
		PowerJacketLauncher launcher = new PowerJacketLauncher(frame, (PowerJacketSessionState) featureState);
		return new ThirdPartyFrameExtender(frame, launcher);
	}

	@Override
	public boolean isAvailable(ViewerSession session) {
		// Only the privilege is checked here; configuration is checked later by the launcher's
		// isConfigured.
		boolean available = getPrivileges(session).contains(PrivilegeSet.POWERJACKET);
		String availableStr = available ? "has" : "does not have";
		DebugUtilities.printTrace(getName() + ": User " + availableStr + " privilege to use " + getName() + ".");
		return available;
	}

	@Override
	public String getName() {
		return powerJacketName;
	}

	@Override
	public String getUIName() {
		return powerJacketUiName;
	}
}
