package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class CernerVDIServer extends AbstractCom32ServerObject {

	public final static String CLSID = "{F18A49FF-2E54-11D2-8324-00C0E30034B2}";
	public final static String EVENT_CLSID = "{8993327E-4BDA-11D2-8381-00C0E30034B2}";

	public CernerVDIServer() {
		super(CLSID, EVENT_CLSID);
	}

  /**
   * Send the searchByAccession event to com32server connection. 
   * @param accessionNumber
   * @throws JComException
   */
  public void searchByAccession(String accessionNumber) throws JComException
  {
    sendSearch(accessionNumber,"");
  }		

  /**
   * Send the searchByPatientId event to com32server connection.
   * @param patientId
   * @throws JComException
   */
  public void searchByPatientId(String patientId) throws JComException
  {
    sendSearch("", patientId);
  }

  /*
   * Sets the search properties and notifies the server.
   */  
  private void sendSearch(String accessionNumber, String patientId) throws JComException{
			// Both properties are written on every search, with the unused one set to empty. This
			// overwrites any value left by a previous search.
			this.putProperty("ACCN", new JComVariant(accessionNumber));
			this.putProperty("MRN", new JComVariant(patientId));

			// The properties must be set before this call. The same "ACCESSIONSEARCH" notification
			// is sent for patient ID searches.
			this.invokeMethod("UpdateNotification", new JComVariant("ACCESSIONSEARCH"));
  }

}
