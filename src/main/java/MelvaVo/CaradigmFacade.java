package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.win32com.ComControl.ComControlException;

import java.util.Set;

//Handles all communications with the Caradigm Contextor

public class CaradigmFacade 
{

	private static final String FACADE_NAME = "Caradigm Facade";
	private final String contextName;
	/**
	 * Null until joinContext first creates the controller, and set back to null by a full
	 * leaveContext. Every method checks it before use.
	 */
	private ContextorController controller;
	
	/**
	 * Creates a new instance of {@link CaradigmFacade}.
	 * @param contextName the name of the Caradigm context that must be associated
	 */
	public CaradigmFacade(String contextName)
	{
		this.contextName = contextName;
	}
	
	/**
	 * Returns whether the Caradigm context is currently joined.
	 * @return true if the contextor is running; false otherwise, or if this cannot be tested.
	 */
	public boolean isInContext()
	{
		try
		{
				// No controller means the context was never joined or was already left.
				if (null == controller) return false;
            
				return controller.isRunning();
			        
		} 
		catch (ComControlException ex) //We cannot test... consider not in it
		{
			DebugUtilities.printException(FACADE_NAME + ": cannot test if is in context.", ex);
		}

		// Reached only when isRunning throws. An untestable state is reported as not in context.
		return false;
	}
	
	/**
	 * 
	* Attempt to join the Caradigm context
	 * @return true if successfully joined the  Caradigm context, or if already in the context; false otherwise.
	 */
	public boolean joinContext()
	{
		
		try 
		{
	            // The controller is created once and reused by later joins until leaveContext
	            // clears it.
	            if(controller ==null)
					{
				        controller = ContextorController.create();
					}
	            // Joining while already running returns true without calling run again.
	            if( controller.isRunning() )
					{
				        return true;
					}    
					{
				        controller.run(contextName);
				        return true;
					}
		} 
		catch (ComControlException ex) 
		{
			DebugUtilities.printException(FACADE_NAME + ": an error occurred while joining the context.", ex);
		}

		return false;
	}
	
	/**
	 * Attempt to leave a  Caradigm context
	 * If the Contextor is currently in one of (this) Caradigm contexts, it will be left.
	 */
	public void leaveContext()
	{
		try
		{
			if (null == controller)return; // Already left the context
			
			if(!controller.isRunning()) return;
			
			// Suspend runs before disconnect. The field is cleared only if both succeed; if either
			// throws, the old controller is kept and reused by the next join.
			controller.suspend();
			controller.disconnect();
			controller = null;
		}
		catch (ComControlException ex)
		{
			DebugUtilities.printException(FACADE_NAME + ": an error occurred while leaving the context.", ex);
		}
	}	
	/**
	 * Attempts to update the  Caradigm context with the provided information.
	 * If the Contextor is running, and a Caradigm context was already joined, it will be updated.
	 * Otherwise, nothing will happen.
	 * @param entries the entries that must be associated to the  Caradigm context
	 */
	public void updateContext(Set<CaradigmContextEntry> entries)
	{		
		if (null == controller) return;
		// isInContext also returns false when the running check throws, so the update is skipped
		// without any log from this method.
		if(!isInContext())return;
			
		applyContext(entries); 
	}
	
	/**
	 * Updates the Caradigm context with the provided entries.
	 * @param contextEntries context entries to be associated to the context
	 */
	private void applyContext(Set<CaradigmContextEntry> contextEntries)
	{
		// Failures are only logged, and the caller gets no signal that the update failed.
		try 
		{
			controller.changeContext(contextEntries);
     	} 
        catch (ComControlException ex) 
		{
            DebugUtilities.printException(FACADE_NAME + ": an error occurred while setting the context.", ex);
        }
	}
}
