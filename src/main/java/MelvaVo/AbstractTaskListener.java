/*
 * Base for task callbacks: holds a TaskState, initially IDLE, passes cancellation on to that
 * state, and exposes its context to subclasses.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;

public abstract class AbstractTaskListener implements CallListener {
    private TaskState state = TaskState.IDLE;

    @Override
    public void handleCancel() {
        state.cancel();
    }

    void setState(TaskState state) {
        this.state = state;
    }

    protected TaskContext getContext() {
        return state.getContext();
    }
    
}
