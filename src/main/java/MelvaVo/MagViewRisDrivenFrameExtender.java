/*
 * Supplies the MagView RIS-driven preference UI for one viewer frame. Each getPreferencePanes call
 * builds a fresh FieldPreferencePane over the session state's preference node. The pane holds an
 * output path editor and an output file name editor, both of which read and write through the
 * feature field.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Preferences.FieldPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.gui.PreferencePane;

public class MagViewRisDrivenFrameExtender
	extends FrameExtender
	{

		/**
		 * Shared with OutputFilePathEditor and OutputFileNameEditor, which load and store their
		 * values through it.
		 */
		final MagViewRisDrivenSessionState	feature;

		private final String				uiName;

		public MagViewRisDrivenFrameExtender(ViewerSession session,	MagViewRisDrivenSessionState feature, String uiName)
			{
				super(session);
				this.feature = feature;
				this.uiName = uiName;
			}

		@Override
		public ImmutableList<PreferencePane> getPreferencePanes()
			{
				PreferenceNodeManager preferenceNodeManager = feature.getPreferenceNodeManager();
				FieldPreferencePane pane = new FieldPreferencePane(uiName, preferenceNodeManager);
				pane.addField(new OutputFilePathEditor(this));
				pane.addField(new OutputFileNameEditor(this));
				return ImmutableList.of(pane);
			}
	}
