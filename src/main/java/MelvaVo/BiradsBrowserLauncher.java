/*
 * Opens a Birads worksheet in a web browser for a study's accession number without blocking the
 * caller. open hands a task to a shared thread pool. That task builds the URL through
 * BiradsUrlBuilder, logs it and navigates with the launcher this instance picked by platform. Any
 * exception in the task is logged and then shown to the user through ErrorNotifier, which is
 * posted to the Swing event queue because the task runs on a pool thread.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.net.URL;

public class BiradsBrowserLauncher {
   private final WebLauncher launcher = createLauncher();
   private final BiradsIntegration integration;

   public BiradsBrowserLauncher(BiradsIntegration integration) {
      this.integration = integration;
   }

   /**
    * Picks the Windows-specific launcher on Windows and the desktop launcher on every other
    * platform. It runs once per instance, from the field initializer.
    */
   private static WebLauncher createLauncher() {
      return PlatformUtilities.isWindows()?new WebLauncherInternetExplorer():new WebLauncherDesktop();
   }

   /**
    * Returns at once. Failures never reach the caller and appear later only through
    * showErrorMessage.
    */
   public void open(String accessionNumber) {
      Runnable task = createLaunchTask(this.integration, this.launcher, accessionNumber);
      ThreadCache.getUnderlyingThreadCache().execute(task);
   }

   private static Runnable createLaunchTask(final BiradsIntegration integration, final WebLauncher launcher, final String accessionNumber) {
      return new Runnable() {
         @Override
         public void run() {
            try {
               URL url = BiradsUrlBuilder.buildUrl(integration, accessionNumber);
               DebugUtilities.printTrace(BiradsBrowserLauncher.formatLogMessage("Launching with URL: " + url.toExternalForm()));
               launcher.navigate(url);
            } catch (Exception e) {
               String error = BiradsBrowserLauncher.formatLogMessage("an error occured while launching.");
               DebugUtilities.printException(error, e);
               BiradsBrowserLauncher.showErrorMessage(integration.getSession(), error);
            }

         }
      };
   }

   static void showErrorMessage(final ViewerSession session, final String error) {
      EventQueueUtilities.invokeNowOrLater(new Runnable() {
         @Override
         public void run() {
            ErrorNotifier.getInstance().showError(session, error);
         }
      });
   }

   static String formatLogMessage(String message) {
      return "Birads: " + message;
   }
}
