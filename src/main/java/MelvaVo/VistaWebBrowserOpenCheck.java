/*
 * A Runnable that copies the manager's isBrowserOpen answer into an AtomicBoolean supplied by the
 * caller, so whichever thread runs it can hand the result back.
 */
package MelvaVo;

import java.util.concurrent.atomic.AtomicBoolean;

class VistaWebBrowserOpenCheck
  implements Runnable
{
  final AtomicBoolean flag;
  final VistaWebLauncherManager manager;

  VistaWebBrowserOpenCheck(VistaWebLauncherManager manager, AtomicBoolean flag)
  {
    this.manager = manager; this.flag = flag;
  }

  public void run()
  {
    this.flag.set(this.manager.isBrowserOpen());
  }
}
