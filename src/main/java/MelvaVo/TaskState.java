package MelvaVo;

/**
 * The context a task and its listener report to while a run is in progress. {@link #IDLE} reports
 * nowhere.
 */
public class TaskState {

    /** The state before any run: its context ignores every report. */
    public static final TaskState IDLE = new TaskState(new TaskContext() {
        @Override
        public void start() {
        }

        @Override
        public void finish() {
        }

        @Override
        public void setMessage(String message) {
        }

        @Override
        public void setProgress(int percent) {
        }

        @Override
        public void addActivationListener(ActivationListener listener) {
        }
    });

    private final TaskContext context;

    public TaskState(TaskContext context) {
        this.context = context;
    }

    public TaskContext getContext() {
        return context;
    }

    /** The run was cancelled: its context is closed. */
    public void cancel() {
        context.finish();
    }
}
