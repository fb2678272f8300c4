/*
 * Holds one static COM server object for the JX2 integration and a static connected flag that
 * connect and disconnect set and clear. connect must succeed before ping or changeStudy do
 * anything. While disconnected, runOnExecutor returns null without calling the server, so ping
 * yields false and changeStudy is a no-op. Server calls are submitted to one shared executor, and
 * the caller blocks until each call finishes. Any failure in that call is rethrown as
 * Jx2Exception.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.OrderId;

import ezjcom.JComException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class Jx2Client
{
	private static final String defaultArgument = "";



	/**
	 * Set by connect and cleared by disconnect; after a failed connect it holds the unconnected
	 * object while connected stays false.
	 */
	static Jx2ServerObject client = null;
	private static boolean connected = false;
	/**
	 * Every ping and changeStudy call goes through this executor, which is created with a bound of
	 * 1.
	 */
	private static final ExecutorService executor = BoundedExecutor.createExecutorService(1);


	public static void connect()
	{
		// Repeated connect calls after a success do nothing, so each session state may call it.
		if(connected)
		{
			return;
		}

		DebugManager.getDefault().printTrace("Load of JX2Client.");
		// A new server object is made on every attempt that starts while disconnected.
		client = new Jx2ServerObject();

		try
		{
			client.connect();

			connected = true;
			DebugManager.getDefault().printTrace("Successfully connected to JX2.");

		}
		catch(JComException comException)
		{
			DebugManager.getDefault().printException("JX2Client failed to connect to Com32Server.", comException);
		}
	}

	public static void disconnect()
	{
		if(!connected)
		{
			return;
		}

		DebugManager.getDefault().printTrace("Unload of JX2Client.");
		try
		{
			client.disconnect();
		}
		catch(JComException comException)
		{
			DebugManager.getDefault().printException("JX2Client failed to disconnect from Com32Server.", comException);
		}
		finally
		{
			// Reset in finally so that, even when disconnect throws, a later connect starts over
			// with a new object.
			client = null;
			connected = false;
		}
	}

	public static boolean ping()
	{
		try
		{
			Boolean result = runOnExecutor(new Callable<Boolean>()
			{
				@Override
				public Boolean call() throws Exception
				{
					return client.ping();
				}
			});
			// A null result (not connected) and a false reply both map to false.
			return Boolean.TRUE.equals(result);

		}
		catch(Jx2Exception e)
		{
			// A failed or interrupted call is reported as the integration not running, and the
			// ping counts as failed.
			DebugManager.getDefault().printWarning("JX2 Integration is not running, either start it or remove this feature from the list of RIS integrations");
			return false;
		}
	}

	public static boolean isConnected()
	{
		return connected;
	}

	public static void changeStudy(final OrderId orderId) throws Jx2Exception
	{
		// The default flags are the empty string.
		changeStudyWithFlags(orderId, defaultArgument);
	}


	public static void changeStudyWithFlags(final OrderId orderId, final String flags) throws Jx2Exception
	{

		runOnExecutor(new Callable<Object>()
		{
			@Override
			public Object call() throws Exception
			{
				client.changeStudy(orderId.getPatientId(), orderId.getAccessionNumber(), flags);
				return null;
			}
		});
	}

	private static <T> T runOnExecutor(Callable<T> callable) throws Jx2Exception
	{
		// Returning null here is what makes calls on a disconnected client silent.
		if(!connected)
		{
			return null;
		}

		try
		{
			// get blocks until the call ends; an interrupt and a failure inside the call, wrapped
			// in an ExecutionException, are both caught below.
			return executor.submit(callable).get();
		}
		catch(Throwable t)
		{
			throw new Jx2Exception("Cannot Communicate JX2", t);
		}

	}

}
