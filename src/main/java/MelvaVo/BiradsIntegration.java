/*
 * Holds the Birads settings and wiring for one viewer session. The constructor creates the browser
 * launcher and registers a LayoutEvent listener with the session, and close unregisters that
 * listener. The server base URL is read from the session's control file under a key with the
 * Birads- prefix. The auto-open flag is stored in user preferences under a child node named after
 * the feature. hasPrivilege checks the user's privilege list for BIRADS and needs no instance.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ThirdPartyIntegration;
import Viewer.Event.LayoutEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class BiradsIntegration extends ThirdPartyIntegration {
   private static final String autoOpenKey = "AutomaticOpen";
   private static final String serverUrlKey = "ServerBaseURL";
   private final BiradsFeature settings;
   private final BiradsBrowserLauncher browserLauncher;
   private final BiradsOrderHandler layoutListener;

   public BiradsIntegration(ViewerSession session, BiradsFeature settings) {
      super(session, "Birads");
      this.settings = settings;
      this.browserLauncher = new BiradsBrowserLauncher(this);
      this.layoutListener = new BiradsOrderHandler(this);
      // The listener stays registered until close runs, so every instance must be closed or it
      // keeps receiving LayoutEvents.
      session.addListener(LayoutEvent.class, this.layoutListener);
   }

   @Override
   public void close() {
      this.getSession().removeListener(LayoutEvent.class, this.layoutListener);
   }

   public static boolean hasPrivilege(ViewerSession session) {
      boolean isAllowed = session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.BIRADS);
      DebugUtilities.printTrace("Birads: User " + (isAllowed?"has":"does not have") + " privilege to use Birads.");
      return isAllowed;
   }

   public boolean hasServerUrl() {
      Optional<String> url = this.getBiradsServerUrl();
      // Returns false both when the key is missing and when its value is empty; only a present,
      // non-empty value gives true.
      return !url.isPresent()?false:!StringCheck.isStringEmpty(url.get());
   }

   public Optional<String> getBiradsServerUrl() {
      // The looked-up key is Birads-ServerBaseURL. A null from the control file becomes an absent
      // Optional.
      String key = toBiradsKey("ServerBaseURL");
      return Optional.fromNullable(this.getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key));
   }

   public boolean isAutoOpenEnabled() {
      return this.readAutoOpen(this.getPreferences());
   }

   private PreferenceNodeInterface getPreferences() {
      return this.getSession().getUserPreferences().getRootNode();
   }

   public boolean readAutoOpen(PreferenceNodeInterface node) {
      // Reads false when the feature's child node has no AutomaticOpen entry.
      return this.getChildNode(node).getBoolean("AutomaticOpen", false);
   }

   public void writeAutoOpen(PreferenceNodeInterface node, boolean enable) {
      PreferenceNodeInterface prefs = this.getChildNode(node);
      // Passes the value stored before this write as the third argument to putBoolean.
      prefs.putBoolean("AutomaticOpen", enable, this.readAutoOpen(prefs));
   }

   private PreferenceNodeInterface getChildNode(PreferenceNodeInterface node) {
      // Reads and writes both go through this method, so for a given root node they reach the same
      // subtree, named by the feature.
      return node.preferenceNodeInterface(this.settings.featureName());
   }

   private static String toBiradsKey(String key) {
      return "Birads-" + key;
   }

   public BiradsBrowserLauncher getBrowserLauncher() {
      return this.browserLauncher;
   }
}
