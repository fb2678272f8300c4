package Viewer.KeyImage;

/**
 * Where the errors met while a key image series is built are reported.
 */
interface KeyImageErrorSink {

    void showError(String message);
}
