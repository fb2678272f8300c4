/*
 * Holds the settings for launching an external client: an application path, a user name and a
 * password that is kept only in encrypted Base64 form. The settings are written to and read from
 * the preference node alongside the base class's own settings. Setting the user name or password
 * saves the preferences at once. The client counts as configured when the path and user name are
 * both set, or when the base class has an executable path.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.XOrDecryption;
import com.syrobex.tools.lib.security.XOrEncryption;

import java.io.IOException;

public class HeavyClientLaunch extends ThirdPartyConfig
{
   public static final String HEAVY_CLIENT_APP_PATH_KEY = "HeavyClientApplicationPath";
   public static final String USERNAME_KEY = "Username";
   public static final String PASSWORD_KEY = "Password";

   private final XOrEncryption encryptor = new XOrEncryption();
   private final XOrDecryption decryptor = new XOrDecryption();

   private String applicationPath;
   private String username;
   private String encryptedPassword;

   public HeavyClientLaunch(String name, ViewerSession session, String viewerCmd)
   {
      super(name, session, viewerCmd);
   }

   public boolean isConfigured()
   {
      // Example: with a blank user name but a base executable path set, the client still counts as
      // configured.
      return hasUsernameAndPath() || hasPathFromBase();
   }

   private boolean hasUsernameAndPath()
   {
      return !StringCheck.isStringBlank(applicationPath) && !StringCheck.isStringBlank(username);
   }

   private boolean hasPathFromBase()
   {
      // Checks the base executable path.
      return !StringCheck.isStringBlank(getPathFromBase());
   }

   @Override
   protected void saveToPreferences(PreferenceNodeManager pNode)
   {
      super.saveToPreferences(pNode);

      putPreference(pNode, HEAVY_CLIENT_APP_PATH_KEY, applicationPath);
      putPreference(pNode, USERNAME_KEY, username);
      // The password is written in its stored encrypted form; no field here ever holds the plain
      // text.
      putPreference(pNode, PASSWORD_KEY, encryptedPassword);
   }

   @Override
   protected void loadFromPreferences(PreferenceNodeManager pNode)
   {
      super.loadFromPreferences(pNode);

      // Missing keys load as empty strings rather than null.
      applicationPath = pNode.get(HEAVY_CLIENT_APP_PATH_KEY, "");
      username = pNode.get(USERNAME_KEY, "");
      encryptedPassword = pNode.get(PASSWORD_KEY, "");
   }

   String getUsername()
   {
      return username;
   }

   void setUsername(String username)
   {
      this.username = username;
      // The change is persisted immediately, unlike setApplicationPath, which only sets the field
      // until the next save.
      saveUserPreferences();
   }

   String getPassword()
   {
      String password = "";

      try
      {
         // Decodes and decrypts the stored Base64 text; the bytes become a String in the
         // platform's default charset. On either failure the error is logged and an empty password
         // is returned.
         password = new String(decryptor.decryptFromBase64(encryptedPassword));
      }
      catch (EncryptionException e)
      {
         DebugManager.getDefault().printException("Error decrypting " + getName() + " password.", e);
      }
      catch (IOException e)
      {
         DebugManager.getDefault().printException("Error decrypting " + getName() + " password.", e);
      }
      return password;
   }

   void setPassword(String password)
   {
      try
      {
         // If encryption throws, the earlier encrypted value and the saved preferences stay as
         // they were.
         this.encryptedPassword = encryptor.encryptToBase64(password);
         saveUserPreferences();
      }
      catch (EncryptionException e)
      {
         DebugManager.getDefault().printException("Error encrypting " + getName() + " password. Password not saved.", e);
      }
   }

   String getPathFromBase()
   {
      return getExecutablePath();
   }

   void setPathFromBase(String path)
   {
      setExecutablePath(path);
   }

   public String getApplicationPath()
   {
      return applicationPath;
   }

   public void setApplicationPath(String applicationPath)
   {
      this.applicationPath = applicationPath;
   }
}
