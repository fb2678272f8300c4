/*
 * Holds per-session state for the MagView RIS-driven feature. The constructor registers a
 * MagViewRisDrivenOrderListener for layout changes, and close removes it, so close must run for
 * file writing to stop. The output path and file name live in the user preference node made of
 * "/Launch3rdParty/" and the feature's node name. They are looked up afresh on every get and set,
 * with an empty string as the default.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * Feature session state associated with the "MagViewRisDriven" feature.
 */
public class MagViewRisDrivenSessionState 
	extends ThirdPartySessionState
	{
		private final MagViewRisDrivenFeature feature;

		private final EventListener<Viewer.Layout.LayoutChangedEvent> layoutListener;

		/**
		 * @param session
		 * @param feature Is the feature associated with this feature session.
		 */
		public MagViewRisDrivenSessionState(ViewerSession session, MagViewRisDrivenFeature feature)
			{
				super(session, feature.getName());
				this.feature = feature;
				// The same listener instance is kept so that close can remove exactly what was
				// added.
				layoutListener = new MagViewRisDrivenOrderListener(this);
				session.addListener(Viewer.Layout.LayoutChangedEvent.class, layoutListener);
			}
		
		@Override
		public void close()
			{
				getSession().removeListener(Viewer.Layout.LayoutChangedEvent.class, layoutListener);
			}
		
		protected PreferenceNodeManager getPreferenceNodeManager()
			{
				// Not cached: each call asks the session's user preferences for the node, so later
				// edits are seen at once.
				return getSession().getUserPreferences().getNodeManager(getPreferenceNodePath());
			}

		private final String getPreferenceNodePath()
			{
				return "/Launch3rdParty/" + feature.getPreferenceNodeName();
			}

		public String getOutputFilePath()
			{
				return getPreferenceNodeManager().get(MagViewRisDrivenFeature.OUTPUT_PATH_KEY,"");
			}
		
		public void setOutputFilePath(String newPathValue)
			{
				// put gets the value read just before as its third argument.
				getPreferenceNodeManager().put(MagViewRisDrivenFeature.OUTPUT_PATH_KEY, newPathValue, getOutputFilePath());
			}
		
		public String getOutputFileName()
			{
				return getPreferenceNodeManager().get(MagViewRisDrivenFeature.OUTPUT_FILE_NAME_KEY,"");
			}
		
		public void setOutputFileName(String newFileNameValue)
			{
				getPreferenceNodeManager().put(MagViewRisDrivenFeature.OUTPUT_FILE_NAME_KEY, newFileNameValue, getOutputFileName());
			}
	}
