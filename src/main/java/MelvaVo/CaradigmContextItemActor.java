/*
 * Binds a one-way JSON-RPC state-machine actor to the COM object named "CaradigmContextItem",
 * which it drives through ContextItemComControl. The constructor names the actor after this class
 * and passes along the bus, work thread and recorder.
 */
package MelvaVo;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ContextItemComControl;

@SuppressWarnings("nls")
public class CaradigmContextItemActor extends JsonRpcUnidirectionalStateMachineActor
{
	public CaradigmContextItemActor(EventBus eventBus, SharedEventExecutorThread workThread, EventRecorder eventRecorder)
	{
		// The actor name is the simple class name, "CaradigmContextItemActor", so each subclass
		// gets its own distinct name.
		super(CaradigmContextItemActor.class.getSimpleName(), eventBus, workThread, eventRecorder);
	}

	@Override
	protected String getComObjectName()
	{
		return "CaradigmContextItem";
	}

	@Override
	protected Class<? extends ComControl> getComControlClass()
	{
		return ContextItemComControl.class;
	}
}
