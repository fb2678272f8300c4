/*
 * Task listener that adds a callback for a partial result next to the inherited callbacks.
 */
package MelvaVo;

public abstract class TemplateTaskListener extends AbstractTaskListener {
    public TemplateTaskListener() {
        super();
    }

    public abstract void handlePartialResult(Object result);
}
