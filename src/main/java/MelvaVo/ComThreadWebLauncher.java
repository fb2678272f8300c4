/*
 * Wraps a WebLauncher so that it is created and driven on one background thread only. Each public
 * method packs its call into a Runnable, submits it to a single-thread executor and waits for it,
 * so calls finish one at a time in the order they were made. Results travel back through an
 * AtomicBoolean that the task sets and the caller reads after the wait. close also shuts the
 * executor down, after which further submits are rejected.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates the wrapped launcher on a single dedicated thread and forwards every call to it there.
 */
public class ComThreadWebLauncher
  implements WebLauncher
{
  /**
   * Assigned by the first task on the executor thread; every later task runs on that same thread,
   * so each of them sees it.
   */
  WebLauncher launcher;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  ComThreadWebLauncher(final WebLauncherFactory factory)
  {
    // If the factory throws, the failure arrives wrapped in an ExecutionException and the
    // constructor throws a RuntimeException.
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.new()");
        launcher = factory.createLauncher();
      }
    });
  }

  public void post(final URL url, final String data)
  {
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.post()");
        launcher.post(url, data);
      }
    });
  }

  public void navigate(final URL url)
  {
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.navigate()");
        launcher.navigate(url);
      }
    });
  }

  public boolean isAvailable()
  {
    // The task sets the flag on the launcher thread, and the caller reads it only after get has
    // returned, so it sees that value.
    final AtomicBoolean available = new AtomicBoolean(false);
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.isAvailable()");
        available.set(launcher.isAvailable());
      }
    });
    return available.get();
  }

  public boolean isVisible()
  {
    final AtomicBoolean visible = new AtomicBoolean(false);
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.isVisible()");
        visible.set(launcher.isVisible());
      }
    });
    return visible.get();
  }

  public void setVisible(final boolean visible)
  {
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.setVisible()");
        launcher.setVisible(visible);
      }
    });
  }

  public boolean close()
  {
    final AtomicBoolean closed = new AtomicBoolean(false);
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.close()");
        closed.set(launcher.close());
      }
    });
    // Runs after the close task has finished; shutdownNow then stops the thread, so any later
    // method call fails at submit.
    this.executor.shutdownNow();
    return closed.get();
  }

  public void setBrowserListener(final BrowserListener listener)
  {
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.setBrowserListener()");
        launcher.setBrowserListener(listener);
      }
    });
  }

  public void removeBrowserListener()
  {
    runOnComThread(new Runnable()
    {
      public void run()
      {
        DebugManager.getDefault().printTrace("ComThreadWebLauncher.removeBrowserListener()");
        launcher.removeBrowserListener();
      }
    });
  }

  // Blocks until the task has finished on the launcher thread.
  private void runOnComThread(Runnable task)
  {
    try
    {
      // An interrupt while waiting and an exception thrown inside the task both come back as
      // unchecked RuntimeExceptions, the latter holding the ExecutionException as its cause.
      this.executor.submit(task).get();
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }
    catch (ExecutionException e)
    {
      throw new RuntimeException(e);
    }
  }
}
