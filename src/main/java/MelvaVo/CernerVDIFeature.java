/*
 * Declares the Cerner VDI integration feature, supplying its names, preference keys and privilege
 * check through CernerVDISessionState. For each viewer session it registers the launch action
 * descriptor and creates a CernerVDISessionState. When the framework asks for a frame extender, it
 * casts the given session state back to CernerVDISessionState and builds a CernerVDIFrameExtender,
 * but only for viewer-type frames.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.FrameExtenderFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.viewer.integration.Messages;

/**
 * Feature for CernerVDI specific configuration.
 *
 */
public class CernerVDIFeature extends FrameExtenderFeature
{
  private static final String NAME = "Cerner VDI Integration";
  private static final String UI_NAME = Messages.getString("CernerVDIFeature.UI.Name");
  private static final String SECTION_NAME = "CernerVDI";
  /**
   * Used as the feature ID, the action descriptor's ID and the key CernerVDILaunchAction passes to
   * the frame's createAction, so these stay linked through this one value.
   */
  static final String ID = "CernerVDI";

  private static final ActionDescriptor LAUNCH_ACTION = new ActionDescriptor(
      ID,
      Messages.getString("CernerVDIFeature.LaunchCerner.Action.Label"), 
      IconLoader.getIcon("CernerVDI.png"), 
      Messages.getString("CernerVDIFeature.LaunchCerner.Action.Description"), 
      0, 
      false, 
      ShortcutKeysSequence.create());

	public CernerVDIFeature() {
		super(ID);
	}

	@Override
	public String getName() {
	  return NAME;
	}
	
  @Override
  public String getUIName() {
    return UI_NAME;
  }	

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession viewerSession) {
    // Registered on each call, so once per viewer session, before the session state is built.
    viewerSession.getActionRegistry().registerDescriptor(LAUNCH_ACTION, ActionGroups.INTEGRATIONS);	  
		return new CernerVDISessionState(viewerSession, this);
	}

	@Override
	public String[] getPreferenceKeys() {
		// Only the post-fix list key is listed here; the automatic-open and open-by-patient-ID
		// keys are not in this array.
		return CernerVDISessionState.PREFERENCE_KEYS;
	}

	@Override
	public String getSectionName() {
	  return SECTION_NAME;
	}
	
	@Override
  public boolean hasPrivilege(ViewerSession viewerSession) {
		return CernerVDISessionState.isPrivileged(viewerSession);
	}

	@Override
	protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame viewingFrame) {
		// The cast runs before the frame type check, so any state other than a
		// CernerVDISessionState throws ClassCastException even for non-viewer frames.
		CernerVDISessionState cernerVDISessionState = (CernerVDISessionState) sessionState;

		// Non-viewer frames get no extender and so no Cerner VDI button.
		if (viewingFrame.getFrameType() != FrameType.VIEWER) {
			return null;
		}

      return new CernerVDIFrameExtender(viewingFrame,
			  cernerVDISessionState);
	}
}
