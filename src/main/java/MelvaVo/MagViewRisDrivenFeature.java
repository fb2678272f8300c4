/*
 * Declares the MagView RIS-driven third-party feature, whose preferences are an output file path
 * and an output file name. Each viewer session gets a MagViewRisDrivenSessionState, and that
 * state's order listener writes the file. createFrameExtender adds the preference pane only to
 * VIEWER frames.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

public class MagViewRisDrivenFeature
	extends ThirdPartyFeature
	{

		static final String FEATURE_NAME = "MagViewRisDriven";
		static final String OUTPUT_PATH_KEY = "OutputFilePath";
		static final String OUTPUT_FILE_NAME_KEY = "OutputFileName";
		private final String uiName = Messages.getString(FEATURE_NAME + "Feature.uiFeatureName");

		public MagViewRisDrivenFeature()
		{
			super(FEATURE_NAME);
		}

		@Override
		public String getName()
			{
				return FEATURE_NAME;
			}

		@Override
		public String getUIName()
			{
				return uiName;
			}

		@Override
		public FeatureSessionState createFeatureSessionState(ViewerSession session)
			{
				return new MagViewRisDrivenSessionState(session, this);
			}

		@Override
		protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame viewingFrame)
			{
				// Returning null gives non-viewer frames no extender, and so no MagView preference
				// pane.
				if (viewingFrame.getFrameType() != FrameType.VIEWER) return null;

				// The cast relies on the state having come from createFeatureSessionState, which
				// builds a MagViewRisDrivenSessionState.
				return new MagViewRisDrivenFrameExtender(viewingFrame.getSession(),	(MagViewRisDrivenSessionState) sessionState, uiName);
			}

		@Override
		public String[] getPreferenceKeys()
			{
				// These two keys are the ones the session state reads with empty-string defaults.
				return new String[] { OUTPUT_PATH_KEY, OUTPUT_FILE_NAME_KEY };
			}
	}
