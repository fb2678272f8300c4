package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import ezjcom.JComException;

import java.util.concurrent.Callable;

/**
 * Sends requests to Cerner VDI through the Com32Server proxy.
 *
 */
public class CernerVDIInvoker {

	/**
	 * This is a single static connection shared by every session. Disconnecting it affects all
	 * users of this class.
	 */
	static CernerVDIServer server = null;
	private static boolean connected = false;
	/**
	 * A one-thread executor, so searches run one at a time in the order they are sent.
	 */
	private static final BoundedExecutor executor = new BoundedExecutor(1); 
	
  /**
   * Connect to CernerVDI through Com32Server proxy
   */
	public static void connect(){
		// A repeated connect while connected is a no-op and does not create a second server.
		if(connected == true) return;
		server = new CernerVDIServer();
		try{
			server.connect();
			connected = true;
		}
		catch(JComException f){
			DebugUtilities.printException("CernerVDIInvoker failed to connect to Com32Server.",f);
		}
	}
	
  /**
   * Disconnect from CernerVDI
   */
	public static void disconnect(){
		if(connected == false) return;
		try{
			server.disconnect();
			connected = false;
		}
		catch(JComException f){
			DebugUtilities.printException("CernerVDIInvoker failed to disconnect from Com32Server.",f);
		}
		// The server is cleared whether or not disconnect succeeded.
		server = null;
		connected = false;
	}
	
  /**
   * Is currently connected ?
   * @return true if connected to Cerner VDI through Com32Server
   */
	public static boolean isConnected(){
		return connected;
	}
	
  /**
   * Trigger Cerner VDI to search by the given accession number.
   * @param accessionNumber
   */
	public static void openByAccession(final String accessionNumber) {
		// Does nothing when connect was never called or after disconnect.
		if(server == null) return;
	  execute(new Callable<Void>(){
      @Override
      public Void call() throws Exception {
        DebugUtilities.printTrace("CernerVDI: Sending accession search for acc. num.: "+accessionNumber);
        server.searchByAccession(accessionNumber);
        return null;
      }        
	  }, "Failed to open order in Cerner VDI");
	}

  /**
   * Trigger Cerner VDI to search by the given patient ID.
   * @param patientId
   */
	public static void openByPatientId(final String patientId) {
	  if(server == null) return;
	  execute(new Callable<Void>(){
      @Override
      public Void call() throws Exception {
        DebugUtilities.printTrace("CernerVDI: Sending accession search for patient id: "+patientId);
        server.searchByPatientId(patientId);
        return null;
      }  	    
	  }, "Failed to open order in Cerner VDI");
	}

	private static void execute(Callable<Void> callable, String message){
    try {
      // get() blocks the caller until the search finishes. Any failure, including interruption, is
      // logged rather than thrown.
      CallableUtilities.executeAsync(callable, executor).get();
    }
    catch (Throwable t) {
      DebugUtilities.printException("Cannot Communicate with Cerner VDI: "+message, t);
    }
	}
}
