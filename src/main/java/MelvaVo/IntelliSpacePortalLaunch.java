/*
 * Holds the settings for launching an external portal application: a PACS node name kept in
 * preferences, plus a scalability server and a Windows-authentication switch read from the
 * session's control file. Closing shuts the portal down through CommandLineBuilder, but only after
 * requestExitOnClose has been called.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.preferences.PreferenceNodeManager;

public class IntelliSpacePortalLaunch extends ThirdPartyConfig
{
   public static final String PACS_NAME = "PacsName";

   private static String SCALABILITY_SERVER_KEY = "ScalabilityServer";
   private static String USE_WIN_AUTH_KEY = "UseWinAuth";

   private String pacsName;
   private String unusedField;

   private boolean exitPortalOnClose;

   public IntelliSpacePortalLaunch(String name, ViewerSession session, String viewerCmd)
   {
      super(name, session, viewerCmd);
   }

   public boolean isConfigured()
   {
      // Both an executable path and a PACS name are needed; getPacsName loads the preferences
      // first if needed.
      return !StringCheck.isStringBlank(getExecutablePath()) && !StringCheck.isStringBlank(getPacsName());
   }

   @Override
   protected void saveToPreferences(PreferenceNodeManager pNode)
   {
      super.saveToPreferences(pNode);

      putPreference(pNode, PACS_NAME, pacsName);
   }

   @Override
   protected void loadFromPreferences(PreferenceNodeManager pNode)
   {
      super.loadFromPreferences(pNode);

      // A missing key loads as null here, not as an empty string.
      pacsName = pNode.get(PACS_NAME, null);
   }

   @Override
   public void close()
   {
      // Once requestExitOnClose has set the flag, nothing here clears it, so every later close
      // sends the shutdown command.
      if (!exitPortalOnClose)
      {
         return;
      }
      CommandLineBuilder.shutDownApplication(getExecutablePath(), pacsName);
   }

   public String getPacsName()
   {
      ensurePreferencesLoaded();
      return pacsName;
   }

   public void setPacsName(String pacsName)
   {
      this.pacsName = pacsName;
      saveUserPreferences();
   }

   public String getScalabilityServerSetting()
   {
      // The value is read from the control file on every call, from the InteleViewer3rdParty
      // section under a key prefixed with IntelliSpacePortal-.
      return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", "IntelliSpacePortal-" + SCALABILITY_SERVER_KEY);
   }

   public void requestExitOnClose()
   {
      exitPortalOnClose = true;
   }

   public boolean hasMagicGlassPrivilege()
   {
      // Checks the session user's privilege list directly through the mSession field.
      return mSession.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.SPECTRAL_MAGIC_GLASS);
   }

   public boolean isWinAuthEnabled()
   {
      return getSession().getControlFile().GetBooleanValue("InteleViewer3rdParty", "IntelliSpacePortal-" + USE_WIN_AUTH_KEY, false);
   }
}
