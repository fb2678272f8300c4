package MelvaVo;

/**
 * The progress cell of a task table row: status text, fraction done, and whether the amount is
 * unknown.
 */
public class TaskProgress {

    private final String message;
    private final double progress;
    private final boolean indeterminate;

    public TaskProgress(String message, double progress, boolean indeterminate) {
        this.message = message;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    public String getMessage() {
        return message;
    }

    public double getProgress() {
        return progress;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    public String toString() {
        if (indeterminate) {
            return message;
        }
        return message + " (" + Math.round(progress * 100) + "%)";
    }
}
