/*
 * Per-session ClickView state built from the session's control file. The configured server base
 * URL is stored on the base state, and the manager is chosen once. When the preferences validate
 * as AVAILABLE, a WebClickViewManager is built with the session's user name and auth token.
 * Otherwise an UnavailableClickViewManager carries the failing status.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

public class ClickViewSessionState extends ThirdPartySessionState {
   private final ClickViewManager manager;

   public ClickViewSessionState(ViewerSession session, String id, String name) {
      super(session, id, name);
      ClickViewPreferences prefs = ClickViewConfig.fromControlFile(session.getControlFile());
      this.setServerBaseUrl(prefs.getServerBaseUrl());
      // Runs after the base constructor, so getSession already returns the session when
      // createManager uses it.
      this.manager = this.createManager(prefs);
   }

   private ClickViewManager createManager(ClickViewPreferences prefs) {
      AvailabilityStatus status = prefs.validate();
      // Any status other than AVAILABLE selects the unavailable manager.
      if(status != AvailabilityStatus.AVAILABLE) {
         return new UnavailableClickViewManager(status);
      } else {
         DebugUtilities.printTrace("Creating ClickViewManager for sesssion ID: %s", new Object[]{this.getSession().getSessionId()});
         return new WebClickViewManager(prefs, this.getSession().getUsername(), this.getSession().getAuthToken());
      }
   }

   public ClickViewManager getManager() {
      return this.manager;
   }
}
