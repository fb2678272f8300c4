package MelvaVo;

/**
 * A listener that tracks the upload life cycle.
 *
 */
public interface UploadLifecycleListener
{
    /**
     * onStart marks the beginning of an upload and onFinish its end.
     */
    void onStart();
    void onFinish();
}
