/*
 * Told whether log files may be uploaded now, once that is known.
 */
package MelvaVo;

public interface LogFileUploadCallback
{
    void onReady(boolean canUpload);
}
