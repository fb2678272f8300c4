/*
 * Builds command lines for an external portal application and either launches them itself or
 * returns them for a caller to launch. Every argument is a Name="value" string. The close and
 * shutdown commands share a prefix from createLauncher: the executable path, an empty StudyUID and
 * the RemoteNodeName. launchQuietly logs an IOException from either command instead of passing it
 * on. The two build methods instead split the configured command line with quoted segments kept
 * together, then append study, node, authentication and application arguments to it.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CommandLineBuilder
{
   private static final String SESSION_GUID = "{00000000-0000-0000-0000-000000000000}";
   private static final String STUDY_UID_PARAM = "StudyUID=";
   private static final String SERIES_UID_PARAM = "SeriesUID=";
   private static final String REMOTE_NODE_NAME_PARAM = "RemoteNodeName=";
   private static final String PACS_AUTH_COOKIE_PARAM = "PacsAuthenticationCookie=";
   private static final String USER_NAME_PARAM = "UserName=";
   private static final String SCALABILITY_SERVER_PARAM = "ScalabilityServer=";
   private static final String USE_WIN_AUTH_PARAM = "UseWinAuth=";
   private static final String SHOW_SERIES_SELECTOR_PARAM = "ShowSeriesSelector=";
   private static final String APPLICATION_NAME_PARAM = "ApplicationName=";
   private static final String MAGIC_GLASS_APP_NAME = "MagicGlassApp";
   private static final String EXIT_PORTAL_PARAM = "ExitPortal=\"true\"";

   public static void closeActiveApplications(String path, String pacsName)
   {
      // Without ExitPortal this sends only the shared prefix; shutDownApplication differs from it
      // by that one argument.
      CommandLauncher launcher = createLauncher(path, pacsName);
      launchQuietly(launcher, "Failed to close active applications in " + path);
   }

   public static void shutDownApplication(String path, String pacsName)
   {
      CommandLauncher launcher = createLauncher(path, pacsName);
      // Appended after the StudyUID and RemoteNodeName set by createLauncher, so ExitPortal="true"
      // is always the last argument.
      launcher.appendParameter(EXIT_PORTAL_PARAM);
      launchQuietly(launcher, "Failed to shut down " + path);
   }

   private static CommandLauncher createLauncher(String path, String pacsName)
   {
      // The list holds only the path; it is turned into the array the CommandLauncher constructor
      // takes.
      List<String> commandArray = Lists.newArrayList(path);
      CommandLauncher launcher = new CommandLauncher(path, commandArray.toArray(new String[commandArray.size()]));

      // StudyUID is sent with an empty quoted value, producing the text StudyUID="" followed by
      // the quoted node name.
      launcher.appendParameter(STUDY_UID_PARAM + '"' + '"');
      launcher.appendParameter(REMOTE_NODE_NAME_PARAM + '"' + pacsName + '"');
      return launcher;
   }

   private static void launchQuietly(CommandLauncher launcher, String errorMessage)
   {
      try
      {
         launcher.launch();
      }
      catch (IOException e)
      {
         // A launch failure is only logged, so callers of closeActiveApplications and
         // shutDownApplication get no exception or return value.
         DebugManager.getDefault().printException(errorMessage, e);
      }
   }

   public static List<String> buildLaunchArguments(String gePortalCommandLine,
         String studyUID,
         String seriesUID,
         String gePacsName,
         String username,
         String scalabilityServer,
         boolean useWinAuth)
   {
      // Example: studyUID 1.2, seriesUID 3.4 and node N give StudyUID="1.2", SeriesUID="3.4" and
      // RemoteNodeName="N", in that order.
      String[] args = new String[]{STUDY_UID_PARAM + '"' + studyUID + '"',
            SERIES_UID_PARAM + '"' + seriesUID + '"',
            REMOTE_NODE_NAME_PARAM + '"' + gePacsName + '"'
      };
      // The configured command line, such as an executable path plus fixed options, comes first in
      // the returned list, and the arguments are appended after it.
      List<String> argList = new SplitQuoted('"').split(gePortalCommandLine);
      argList.addAll(Arrays.asList(args));
      // Windows authentication sends only UseWinAuth="true"; otherwise the fixed session GUID is
      // sent as the authentication cookie, together with the user name.
      if (useWinAuth)
      {
         argList.add(USE_WIN_AUTH_PARAM + '"' + "true" + '"');
      }
      else
      {
         argList.add(PACS_AUTH_COOKIE_PARAM + '"' + SESSION_GUID + '"');
         argList.add(USER_NAME_PARAM + '"' + username + '"');
      }
      // ScalabilityServer is appended in both authentication modes and is always the last element.
      argList.add(SCALABILITY_SERVER_PARAM + '"' + scalabilityServer + '"');
      return argList;
   }

   public static List<String> buildMagicGlassArguments(String gePortalCommandLine, String studyUID, String gePacsName)
   {
      // This list always uses Windows authentication and has no series UID or user name. It turns
      // the series selector off and names MagicGlassApp as the application.
      String[] args = new String[]{STUDY_UID_PARAM + '"' + studyUID + '"',
            REMOTE_NODE_NAME_PARAM + '"' + gePacsName + '"',
            USE_WIN_AUTH_PARAM + '"' + "true" + '"',
            SHOW_SERIES_SELECTOR_PARAM + '"' + "false" + '"',
            APPLICATION_NAME_PARAM + '"' + MAGIC_GLASS_APP_NAME + '"'
      };
      List<String> argList = new SplitQuoted('"').split(gePortalCommandLine);
      argList.addAll(Arrays.asList(args));
      return argList;
   }

   public static int[] getSupportedVersions()
   {
      return new int[]{4};
   }
}
