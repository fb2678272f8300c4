/*
 * Registers the Nbss feature. The feature requires PACS, keeps an NbssDayLimit per session built
 * from the feature settings, adds nothing to frames and ignores site preference updates.
 * findReusableSession decides whether an incoming request can reuse the running viewer. It
 * succeeds only when exactly one session exists, that session has the NbssDayLimit feature and the
 * session is not locked. Each refusal logs a warning and returns absent.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyIntegration;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.IntegrationLocalization;

import java.util.Map;

public class NbssFeature extends ThirdPartyFeature {
   static final String featureKey = "Nbss";
   static final String uiName = IntegrationLocalization.getString("NbssFeature.UI.Name");
   static final String maxDaysKey = "MaximumNumberOfDaysForCurrent";
   private static final String noSessionMessage = "Nbss: there is no session to reuse.";
   private static final String multipleSessionsMessage = "Nbss: cannot reuse a session when multiple sessions are active.";
   private static final String featureDisabledMessage = "Nbss: feature is not enabled for the current session.";
   private static final String lockedMessage = "Nbss: found a session, but it is locked.";
   private static final String ignoredMessage = "Request won\'t be processed.";
   private static final String foundSessionMessage = "Nbss: found a session to reuse";

   public NbssFeature() {
      super("Nbss");
   }

   @Override
   protected FrameExtender createFrameExtender(ThirdPartyIntegration integration, ViewingFrame frame) {
      // An empty anonymous subclass, so each frame gets an extender with only the base behaviour.
      return new FrameExtender(integration.getSession()) {
      };
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
      // Gives each session its own NbssDayLimit. findReusableSession later looks it up by class.
      return new NbssDayLimit(session, this.getFeatureSettings());
   }

   @Override
   public void updateSitePreferences(SitePreferences sitePrefs, Map params) {
   }

   @Override
   public String getName() {
      return "Nbss";
   }

   @Override
   public String getUIName() {
      return uiName;
   }

   @Override
   public boolean requiresPacs() {
      return true;
   }

   public static Optional<NbssDayLimit> findReusableSession() {
      SessionManager manager = SessionManager.getInstance();
      int sessionCount = manager.getSessionCount();
      // The checks run in order: session count, then feature, then lock. For example, two open
      // sessions return absent even if one of them is unlocked and has the feature.
      if(sessionCount == 0) {
         DebugUtilities.printWarning("Nbss: there is no session to reuse.Request won\'t be processed.");
         return Optional.absent();
      } else if(sessionCount > 1) {
         DebugUtilities.printWarning("Nbss: cannot reuse a session when multiple sessions are active.Request won\'t be processed.");
         return Optional.absent();
      } else {
         ViewerSession session = manager.getSessions().get(0);
         // getFeatureOfClass gives null when this session has no NbssDayLimit, and that case is
         // the next branch.
         NbssDayLimit feature = session.getFeatureOfClass(NbssDayLimit.class);
         if(feature == null) {
            DebugUtilities.printWarning("Nbss: feature is not enabled for the current session.Request won\'t be processed.");
            return Optional.absent();
         } else if(session.isLocked()) {
            DebugUtilities.printWarning("Nbss: found a session, but it is locked.Request won\'t be processed.");
            return Optional.absent();
         } else {
            DebugUtilities.printTrace("Nbss: found a session to reuse");
            return Optional.of(feature);
         }
      }
   }
}
