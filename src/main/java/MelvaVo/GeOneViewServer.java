package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Java wrapper around the GE OneView COM server.
 * <p/>
 * The server object is created for {@link #serverClassId} with the event interface {@link #eventInterfaceId}.
 * <p/>
 * The methods and properties needed to drive GE OneView are exposed here: {@link #openDefaultModule()},
 * {@link #openModule(int)}, {@link #logout()}, {@link #closeAll()}, {@link #setUserId(String)}, {@link #setUserPassword(String)}, {@link #setDsn(String)},
 * {@link #setWebRoot(String)}, {@link #setImageViewer(String)}, {@link #setPatientId(String)}, {@link #setAccession(String)}.
 */
public class GeOneViewServer extends AbstractCom32ServerObject {
    
    /**
     * The COM server class id handed to the base class together with the event interface id below.
     */
    public static final String serverClassId = "{734F0ACB-CB01-4426-A8AB-A496C2583A40}";
    public static final String eventInterfaceId = "{935A780E-C58B-4FBF-AFB6-1131371F9881}";

    /**
     * The module number used by openDefaultModule(). It is sent unchanged as the only
     * OpenImagecast argument.
     */
    public static final int defaultModuleNumber = 14;
    
    /**
     * Creates the wrapper for the GE OneView server class and its event interface.
     */
    public GeOneViewServer() {
        // The base class creates the COM object from these ids. This class only names the methods
        // and properties to call on it.
        super(serverClassId, eventInterfaceId);
    }
    
    /**
     * OpenImagecast method invocation for a default module. See {@link #defaultModuleNumber}.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void openDefaultModule() throws GeOneViewException {
    	openModule(defaultModuleNumber);
    }

    /**
     * OpenImagecast method invocation for a given module. 
     * 
     *  @param moduleNumber The OpenImagecast module number you want to open. See {@link #defaultModuleNumber}.
     *  
     *  @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void openModule(int moduleNumber) throws GeOneViewException {
    	try {
    		// The trace comes before the call, so a failed invocation still leaves the requested
    		// module number in the log.
    		DebugManager.getDefault().printTrace("Invoking GE OneView OpenImagecast with module number: " + moduleNumber);
        	// The int is wrapped in a JComVariant because invokeMethod takes COM variants.
        	invokeMethod("OpenImagecast", new JComVariant(moduleNumber));
    	} catch (JComException e) {
    		// Every JComException is wrapped, so callers only handle GeOneViewException. The
    		// original exception is kept as the cause.
    		throw new GeOneViewException("Error invoking 'OpenImagecast'", e);
    	}
    }
    
    /**
     * GE OneView Logout method invocation.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void logout() throws GeOneViewException{
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView Logout.");
    		invokeMethod("Logout");	
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking 'Logout'", e);
    	}
    }
    
    /**
     * GE OneView CloseAll method invocation.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void closeAll() throws GeOneViewException{
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView CloseAll.");
    		invokeMethod("CloseAll");
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking 'CloseAll'.", e);
    	}
    }
    
    /**
     * Sets the GE OneView module's user id property.
     * 
     * @param userId The value to set the property.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void setUserId(String userId) throws GeOneViewException {
        try {
        	// The user id value goes into the trace. setUserPassword logs only the property name.
        	DebugManager.getDefault().printTrace("Invoking GE OneView 'Userid' property setting with " + userId + ".");
        	// Properties are set by name, so the literal spelling "Userid" must match what the COM
        	// server exposes.
        	putProperty("Userid", new JComVariant(userId));
        } catch (JComException e) {
        	throw new GeOneViewException("Error invoking setting of 'Userid' properties", e);
        }
    }
    
    /**
     * Sets the GE OneView module's user password property.
     * 
     * @param password The value to set the property.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module. 
     */
    public void setUserPassword(String password) throws GeOneViewException {
        try {
        	// The password value is kept out of this trace on purpose. Keep it out if the message
        	// changes.
        	DebugManager.getDefault().printTrace("Invoking GE OneView 'UserPassword' property setting.");
        	putProperty("UserPassword", new JComVariant(password));
        } catch (JComException e) {
        	throw new GeOneViewException("Error invoking setting of 'UserPassword' property", e);
        }
    }
    
    /**
     * Sets the GE OneView module's dsn property.
     * 
     * @param dsn The value you want the module's 'dsn' property to be.
     * 
     * @throws GeOneViewException Is thrown whenever any exception occurs while invoking the actual GE OneView module.
     */
    public void setDsn(String dsn) throws GeOneViewException {
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView 'DSN' property setting with " + dsn + ".");
    		// The property name is the upper-case "DSN".
    		putProperty("DSN", new JComVariant(dsn));
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking setting of 'DSN' property", e);
    	}
    }
    
    /**
     * Sets the GE OneView module's WebRoot property.
     * 
     * @param webRoot The value to set for 'WebRoot'
     * 
     * @throws GeOneViewException
     */
    public void setWebRoot(String webRoot) throws GeOneViewException {
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView 'WebRoot' property setting with " + webRoot + ".");
    		putProperty("WebRoot", new JComVariant(webRoot));
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking setting of 'WebRoot' property", e);
    	}
    }
    
    /**
     * Sets the GE OneView module's ImageViewer property.
     * 
     * @param imageViewer
     *
     * @throws GeOneViewException
     */
    public void setImageViewer(String imageViewer) throws GeOneViewException {
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView 'ImageViewer' property setting with " + imageViewer + ".");
    		putProperty("ImageViewer", new JComVariant(imageViewer));
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking setting of 'ImageViewer' property", e);
    	}
    }
    
    /**
     * Sets the GE OneView module's PatientID property.
     * 
     * @param patientId
     * 
     * @throws GeOneViewException
     */
    public void setPatientId(String patientId) throws GeOneViewException {
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView 'PatientID' property setting with " + patientId + ".");
    		// The property name is "PatientID", with a capital ID, unlike the Java method name.
    		putProperty("PatientID", new JComVariant(patientId));
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking setting of 'PatientID' property", e);
    	}
    }
    
    /**
     * Sets the GE OneView module's Accession property.
     * 
     * @param accession
     * 
     * @throws GeOneViewException
     */
    public void setAccession(String accession) throws GeOneViewException {
    	try {
    		DebugManager.getDefault().printTrace("Invoking GE OneView 'Accession' property setting with " + accession + ".");
    		putProperty("Accession", new JComVariant(accession));
    	} catch (JComException e) {
    		throw new GeOneViewException("Error invoking setting of 'Accession' property", e);
    	}
    }
}
