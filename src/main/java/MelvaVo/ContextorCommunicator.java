/*
 * An actor that drives the clinical context manager's COM object. It passes its simple class name,
 * event bus, work thread and recorder to the unidirectional JSON-RPC base. It also tells the base
 * which COM object to create and which control class wraps it.
 */
package MelvaVo;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ContextorComControl;

/**
 * The actor that drives the clinical context manager (the Contextor COM object).
 */
@SuppressWarnings("nls")
public class ContextorCommunicator extends JsonRpcUnidirectionalStateMachineActor {

    public ContextorCommunicator(EventBus eventBus, SharedEventExecutorThread workThread, EventRecorder eventRecorder) {
        super(ContextorCommunicator.class.getSimpleName(), eventBus, workThread, eventRecorder);
    }

    @Override
    protected String getComObjectName() {
        // Paired with ContextorComControl below. Change both together.
        return "CaradigmContextor";
    }

    @Override
    protected Class<? extends ComControl> getComControlClass() {
        // The control class the base uses for the object named above.
        return ContextorComControl.class;
    }
}
