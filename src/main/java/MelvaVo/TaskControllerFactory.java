package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Runs template and profile tasks on a background thread, reporting to one {@link TaskContext};
 * listeners are called on the Swing event thread.
 */
public class TaskControllerFactory {

    private final TaskContext context;

    public TaskControllerFactory(TaskContext context) {
        this.context = context;
    }

    /**
     * Runs the task; its result goes to the listener's handleSuccess.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TaskController create(AbstractTaskCallable task, AbstractTaskListener listener) {
        TaskController.Settable<Object> controller = prepare(task, null, listener);
        controller.addListener((CallListener) listener);
        start(controller, () -> task.call());
        return controller;
    }

    /**
     * Shows the message, runs the first task and hands its result to handleSuccess, then runs the
     * second and hands its result to handlePartialResult; handleFinally comes last. A failure of
     * either goes to handleException.
     */
    public TaskController createWithMessage(String message, AbstractTaskCallable first, AbstractTaskCallable second,
                                            TemplateTaskListener listener) {
        TaskController.Settable<Object> controller = prepare(first, second, listener);
        controller.addListener(CallListener.builder()
                .onException(listener::handleException)
                .onCancel(listener::handleCancel)
                .onFinally(listener::handleFinally)
                .build());
        start(controller, () -> {
            if (message != null && !message.isEmpty()) {
                context.setMessage(message);
            }
            Object result = first.call();
            if (controller.isCancelled()) {
                return null;
            }
            SwingUtilities.invokeLater(() -> listener.handleSuccess(result));
            Object partial = second.call();
            if (!controller.isCancelled()) {
                SwingUtilities.invokeLater(() -> listener.handlePartialResult(partial));
            }
            return null;
        });
        return controller;
    }

    private TaskController.Settable<Object> prepare(AbstractTaskCallable first, AbstractTaskCallable second,
                                                    AbstractTaskListener listener) {
        TaskState state = new TaskState(context);
        first.setState(state);
        if (second != null) {
            second.setState(state);
        }
        listener.setState(state);
        return new TaskController.Settable<>(Invoker.EVENT_THREAD_INVOKER);
    }

    private static void start(TaskController.Settable<Object> controller, Callable<?> work) {
        Thread thread = new Thread(() -> {
            try {
                controller.set(work.call());
            } catch (Exception e) {
                controller.setException(e);
            }
        }, "Template task");
        thread.setDaemon(true);
        controller.addCancellable(thread::interrupt);
        thread.start();
    }
}
