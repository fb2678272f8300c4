package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

/**
 * An actor whose behaviour is a state machine running on the given executor (usually a thread
 * of its own). The subclass calls {@link #init()} once its fields are set.
 */
public abstract class ActiveStateMachineActor extends Actor {

    protected ActiveStateMachineActor(String name, EventBus eventBus, EventExecutorService executorService,
            EventRecorder eventRecorder) {
        super(name, eventBus, executorService, eventRecorder, false);
    }
}
