/*
 * Creates WebLauncher instances on demand; ComThreadWebLauncher calls it on its own executor
 * thread.
 */
package MelvaVo;

import com.syrobex.lib.webbrowser.WebLauncher;

abstract interface WebLauncherFactory
{
  public abstract WebLauncher createLauncher();
}
