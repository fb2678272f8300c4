/*
 * Keeps at most one current task controller: each run method first cancels the previous
 * controller, if there is one, and then stores the controller the factory creates for the new
 * task.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.TaskController;

public class TaskRunner {
    private TaskController controller;
    private TaskControllerFactory taskFactory;

    public TaskRunner(TaskContext context) {
        this.taskFactory = new TaskControllerFactory(context);
    }

    public void run(AbstractTaskCallable task1, AbstractTaskListener handler1) {
        cancelCurrentTask();
        controller = taskFactory.create(task1, handler1);
    }

    public void runWithMessage(String message, AbstractTaskCallable task1, AbstractTaskCallable task2,
            TemplateTaskListener handler1) {
        cancelCurrentTask();
        controller = taskFactory.createWithMessage(message, task1, task2, handler1);
    }

    /**
     * Does nothing before the first run. The controller field is kept after cancelling, so repeat
     * calls cancel the same controller again.
     */
    public void cancelCurrentTask() {
        if (controller != null) {
            controller.cancel();
        }
    }
}
