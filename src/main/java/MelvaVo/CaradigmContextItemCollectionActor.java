/*
 * Binds a one-way JSON-RPC state-machine actor to the COM object named
 * "CaradigmContextItemCollection", which it drives through ContextItemCollectionComControl. The
 * constructor names the actor after this class and passes along the bus, work thread and recorder.
 */
package MelvaVo;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ContextItemCollectionComControl;

@SuppressWarnings("nls")
public class CaradigmContextItemCollectionActor extends JsonRpcUnidirectionalStateMachineActor
{
	public CaradigmContextItemCollectionActor(EventBus eventBus, SharedEventExecutorThread workThread, EventRecorder eventRecorder)
	{
		// The actor name is the simple class name, "CaradigmContextItemCollectionActor", which
		// keeps it apart from the single-item actor.
		super(CaradigmContextItemCollectionActor.class.getSimpleName(), eventBus, workThread, eventRecorder);
	}

	@Override
	protected String getComObjectName()
	{
		 return "CaradigmContextItemCollection";
	}

	@Override
	protected Class<? extends ComControl> getComControlClass()
	{
		return ContextItemCollectionComControl.class;
	}
}
