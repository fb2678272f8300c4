/*
 * Holds whether a log upload is running and notifies the registered listeners when that flag
 * changes.
 */
package MelvaVo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUploadState {

  private final AtomicBoolean uploading = new AtomicBoolean(false);
  private final Set<UploadLifecycleListener> listeners = new HashSet<>();

  public boolean isUploading() {
     return uploading.get();
  }

  public void setUploading(boolean uploadOccurring) {
    // compareAndSet succeeds only when the flag actually flips, so setting true twice fires
    // onStart once and a repeated false fires nothing; listeners run in HashSet order.
    if (uploading.compareAndSet(!uploadOccurring, uploadOccurring)) {
      boolean currentState = uploading.get();
      for (UploadLifecycleListener listener : listeners) {
        if (currentState) {
          listener.onStart();
        } else {
          listener.onFinish();
        }
      }
    }
  }

  public void addListener(UploadLifecycleListener listener) {
    listeners.add(listener);
  }

  public void removeListener(UploadLifecycleListener listener) {
    listeners.remove(listener);
  }

  public void clearListeners() {
    listeners.clear();
  }
}
