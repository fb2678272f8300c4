package com.syrobex.tools.lib.concurrent.actor;

import java.awt.EventQueue;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

/**
 * An actor whose behaviour is a state machine running on the Swing event thread. The subclass
 * calls {@link #init()} once its fields are set.
 */
public abstract class EdtStateMachineActor extends Actor {

    protected EdtStateMachineActor(String name, EventBus eventBus, EventRecorder eventRecorder) {
        super(name, eventBus, new EdtExecutorService(), eventRecorder, false);
    }

    /**
     * Runs each event on the event thread, in order.
     */
    static final class EdtExecutorService implements EventExecutorService {

        private volatile EventProcessor processor;
        private volatile boolean running;

        @Override
        public void start(EventProcessor eventProcessor) {
            this.processor = eventProcessor;
            running = true;
        }

        @Override
        public void put(final Object event) {
            EventQueue.invokeLater(() -> {
                if (running) {
                    processor.process(event);
                }
            });
        }

        @Override
        public void stop() {
            running = false;
        }
    }
}
