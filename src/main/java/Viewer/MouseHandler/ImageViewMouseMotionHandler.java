package Viewer.MouseHandler;

/**
 * TODO
 */
public class ImageViewMouseMotionHandler {
}
