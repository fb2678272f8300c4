package Viewer.Imaging.Dataset;

/**
 * How far (in images) from the displayed image the loader keeps updating images ahead of the
 * user while scrolling.
 */
public final class ImageUpdateSettings {
    private static volatile int maxImageUpdateDistance = 10;

    private ImageUpdateSettings() {
    }

    public static void setMaxImageUpdateDistance(int distance) {
        maxImageUpdateDistance = Math.max(0, distance);
    }

    public static int getMaxImageUpdateDistance() {
        return maxImageUpdateDistance;
    }
}
