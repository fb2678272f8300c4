/*
 * Runs the controller's shared static pending callback, if one is set, and then clears it, so a
 * later run does nothing until another callback is stored.
 */
package MelvaVo;

class PendingCallbackRunner implements Runnable {
    final ExtensionLayoutListener listener;

    PendingCallbackRunner(ExtensionLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (ReportExtensionController.pendingCallback != null) {
            ReportExtensionController.pendingCallback.run();
        }
        ReportExtensionController.pendingCallback = null;
    }
}
