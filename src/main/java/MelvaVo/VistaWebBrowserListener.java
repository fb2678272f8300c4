/*
 * Reacts to events from one VistaWeb browser window. Each completed navigation makes the window
 * visible, and a quit clears the launcher and patient id held by the manager's state.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

class VistaWebBrowserListener
  implements BrowserListener
{
  final WebLauncher launcher;
  final VistaWebLauncherManager manager;

  VistaWebBrowserListener(VistaWebLauncherManager manager, WebLauncher launcher)
  {
    this.manager = manager; this.launcher = launcher;
  }

  public void navigatedUrl(String url)
  {
    DebugUtilities.printTrace("VistaWeb browser navigated");
    this.launcher.setVisible(true);
  }

  public void quit()
  {
    DebugUtilities.printTrace("VistaWeb browser window closed");
    // Detaches by passing nulls rather than calling close, since this event reports the window
    // already closed.
    this.manager.state.attachLauncher(null, null);
  }

  public void documentComplete()
  {
    DebugUtilities.printTrace("VistaWeb browser downloaded document");
  }
}
