/*
 * Base for background tasks: holds a TaskState, initially IDLE, and exposes the context that state
 * supplies.
 */
package MelvaVo;

import java.util.concurrent.Callable;

public abstract class AbstractTaskCallable implements Callable {
    private TaskState state = TaskState.IDLE;

    void setState(TaskState state) {
        this.state = state;
    }

    protected TaskContext getContext() {
        return state.getContext();
    }
}
