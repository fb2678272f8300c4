/*
 * Builds the browser used for VistaWeb: each createLauncher call makes a new WebLauncherIE32 with
 * its address bar, menu bar and tool bar hidden.
 */
package MelvaVo;

import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.ie32.WebLauncherIE32;

class VistaWebBrowserFactory
  implements WebLauncherFactory
{
  final VistaWebLauncherManager manager;

  VistaWebBrowserFactory(VistaWebLauncherManager manager)
  {
    this.manager = manager;
  }

  public WebLauncher createLauncher()
  {
    WebLauncherIE32 browser = new WebLauncherIE32(false);
    browser.showAddressBar(false);
    browser.showMenuBar(false);
    browser.showToolBar(false);
    return browser;
  }
}
