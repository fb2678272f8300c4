/*
 * Runs every call into the external viewer's invoker through one executor and blocks the caller
 * until each call finishes. load creates and connects the invoker. setUserInformation then sends
 * the web root, DSN, user id, password and viewer flag. changeOrderByIds sets a patient and
 * accession and opens the default module, and logout and unload shut the invoker down again. Two
 * static flags carry state between these calls: loaded gates every call in execute, and loggedIn
 * records whether user information was sent. Each public method catches and logs the
 * GeOneViewException that execute throws.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.concurrent.Callable;

/**
 * Bridge between the viewer and the GE OneView Invoker. All calls to the
 * Invoker are run on a single worker thread.
 */
public class GeOneViewBridge
{
  /**
   * Null until load runs, and set back to null only after unload disconnects successfully.
   */
  static GeOneViewServer invoker = null;
  private static boolean loaded = false;
  private static boolean loggedIn = false;
  /**
   * Has a bound of one, and execute waits on each result, so invoker calls run one at a time in
   * the order they are submitted.
   */
  private static final BoundedExecutor executor = new BoundedExecutor(1);

  /**
   * Creates the Invoker and connects it. Failures are logged.
   */
  public static void load()
  {
    if (loaded) {
      return;
    }

    DebugManager.getDefault().printTrace("Loading the GE OneView Invoker.");

    invoker = new GeOneViewServer();

    try {
      // Set before connecting because execute skips every call while loaded is false, so without
      // it connect would never run. The catch resets it so that a later load can try again.
      loaded = true;

      DebugManager.getDefault().printTrace(
          "Calling connect on GEOneViewInvoker.");
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.connect();
          return null;
        }
      });
    } catch (GeOneViewException e) {
      loaded = false;
      DebugManager.getDefault().printException(
          "GE OneView Invoker failed to connect to Com32Server.", e);
    }
  }

  /**
   * Transmit user-specific information to the GE OneView Invoker.
   */
  public static void setUserInformation(final String dsn, final String webRoot,
          final String userId, final String password)
  {
    try {
      // Before load succeeds, this returns without sending anything and leaves loggedIn at its
      // previous value.
      if (!loaded) {
        return;
      }

      DebugManager.getDefault().printTrace(
          "GE OneView - setting user information.");
      // Each setter is a separate call. If one fails, the remaining ones are skipped and the catch
      // runs, so loggedIn is not set.
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setWebRoot(webRoot);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setDsn(dsn);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setUserId(userId);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setUserPassword(password);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setImageViewer("True");
          return null;
        }
      });

      // Reached only when all five calls have returned without error.
      loggedIn = true;
    } catch (GeOneViewException e) {
      DebugManager.getDefault().printException(
          "GE OneView Invoker failed to connect to Com32Server.", e);
    }
  }

  /**
   * Transmit logout information to the GE OneView Invoker.
   */
  public static void logout()
  {
    try {
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.closeAll();
          return null;
        }
      });

      // Also reached when nothing is loaded, because execute then returns null without running
      // closeAll.
      loggedIn = false;
    } catch (GeOneViewException e) {
      DebugManager.getDefault().printException(
          "GE OneView Invoker failed to logout.", e);
    }
  }

  /**
   * Logs out, disconnects and releases the Invoker. Failures are logged.
   */
  public static void unload()
  {
    if (!loaded)
      return;
    DebugManager.getDefault().printTrace("Unload of GE OneView.");

    try {
      // logout catches its own failure, so disconnect still runs after a failed closeAll.
      logout();

      execute(new Callable<Object>()
      {

        @Override
        public Object call() throws Exception
        {
          invoker.disconnect();
          return null;
        }
      });

      // Cleared only when disconnect succeeded. On failure, loaded stays true and the invoker is
      // kept, so unload can be called again.
      invoker = null;
      loaded = false;
    } catch (GeOneViewException e) {
      DebugManager.getDefault().printException(
          "GE OneView Invoker failed to disconnect from Com32Server.", e);
    }
  }

  /**
   * Indicates whether the user is currently logged into the GE OneView.
   */
  public static boolean isLoggedIn()
  {
    return loggedIn;
  }

  /**
   * Opens the given order in GE OneView.
   * 
   * @param order
   *          Order for GE OneView to open.
   */
  public static void changeOrder(OrderId order)
  {
    // order must not be null because its ids are read here; the event listener passes nulls
    // directly to changeOrderByIds instead.
    changeOrderByIds(order.getPatientId(), order.getAccessionNumber());
  }

  public static void changeOrderByIds(final String patientId,
          final String accessionNumber)
  {
    try {
      // The patient id and accession are set before openDefaultModule. If setting the patient id
      // fails, neither the accession call nor the module call runs.
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setPatientId(patientId);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.setAccession(accessionNumber);
          return null;
        }
      });
      execute(new Callable<Object>()
      {
        @Override
        public Object call() throws Exception
        {
          invoker.openDefaultModule();
          return null;
        }
      });
    } catch (GeOneViewException e) {
      DebugManager.getDefault().printException(
          "Failed to change order in GE OneView integration.", e);
    }
  }

  /**
   * Returns null without running the callable when nothing is loaded. Otherwise it submits the
   * callable to the single executor and blocks on get. Any throwable, whether an exception from
   * the call, an interrupt or an execution failure, is rethrown wrapped in GeOneViewException.
   */
  private static <T> T execute(Callable<T> callable) throws GeOneViewException
  {
    if (!loaded) {
      DebugManager.getDefault().printTrace(
          "GE OneView is not loaded - cannot proceed with call.");
      return null;
    }

    try {
      return CallableUtilities.executeAsync(callable, executor).get();
    } catch (Throwable exception) {
      throw new GeOneViewException("Cannot Communicate with GE OneView: ",
              exception);
    }
  }
}
