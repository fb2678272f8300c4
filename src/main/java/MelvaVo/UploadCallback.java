/*
 * Notified by the log upload worker when an upload ends, however it ended.
 */
package MelvaVo;

@FunctionalInterface
public interface UploadCallback {
  void onComplete();
}
