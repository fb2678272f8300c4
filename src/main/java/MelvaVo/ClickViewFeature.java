/*
 * Registers the ClickView integration as a third-party feature. It is enabled for a session
 * through isEnabledFor with the CLICKVIEW privilege. Per-session state is kept in a
 * ClickViewSessionState. Each viewing frame gets a ClickViewFrameExtender that wraps a
 * ClickViewLauncher built on that state.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyIntegration;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

public class ClickViewFeature extends ThirdPartyFeature {
   static final String clickViewId = "ClickView";
   static final String clickViewName = "ClickView";
   static final String uiName = ClickViewLocalization.getString("ClickViewFeature.UI.Name");

   public ClickViewFeature() {
      super("ClickView");
   }

   @Override
   protected boolean isEnabled(ViewerSession session) {
      return isEnabledFor(session, PrivilegeSet.CLICKVIEW, "ClickView");
   }

   @Override
   public String getName() {
      return "ClickView";
   }

   @Override
   public String getUIName() {
      return uiName;
   }

   @Override
   protected FrameExtender createFrameExtender(ThirdPartyIntegration sessionState, ViewingFrame frame) {
      // Casts the argument to ThirdPartySessionState, the type ClickViewSessionState extends. The
      // cast fails if some other state type is passed.
      ThirdPartySessionState integration = (ThirdPartySessionState)sessionState;
      return new ClickViewFrameExtender(frame, new ClickViewLauncher(integration, frame));
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession session) {
      // Uses the feature key and name given to the base constructor, both "ClickView".
      return new ClickViewSessionState(session, this.getFeatureKey(), this.getName());
   }
}
