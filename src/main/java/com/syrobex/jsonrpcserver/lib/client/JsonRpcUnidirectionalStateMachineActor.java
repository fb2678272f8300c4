package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

/**
 * An actor that drives one COM object in one direction (calls out, no callbacks): it names the COM
 * object and the control class for it, and creates that control on its work thread when asked.
 * Where the platform has no COM, creating the control fails with a {@link ComControlException}.
 */
public abstract class JsonRpcUnidirectionalStateMachineActor {
    private final String name;
    private final EventBus eventBus;
    private final SharedEventExecutorThread workThread;
    private final EventRecorder eventRecorder;

    protected JsonRpcUnidirectionalStateMachineActor(String name, EventBus eventBus, SharedEventExecutorThread workThread,
                                                     EventRecorder eventRecorder) {
        this.name = name;
        this.eventBus = eventBus;
        this.workThread = workThread;
        this.eventRecorder = eventRecorder;
    }

    public String getName() {
        return name;
    }

    protected EventBus getEventBus() {
        return eventBus;
    }

    protected SharedEventExecutorThread getWorkThread() {
        return workThread;
    }

    protected EventRecorder getEventRecorder() {
        return eventRecorder;
    }

    /**
     * @return the name the COM object is known by to the JSON-RPC host
     */
    protected abstract String getComObjectName();

    protected abstract Class<? extends ComControl> getComControlClass();

    /**
     * Creates the COM control of this actor.
     */
    public ComControl createComControl() throws ComControlException {
        return ComControl.create(getComControlClass());
    }

    @Override
    public String toString() {
        return name + "[" + getComObjectName() + "]";
    }
}
