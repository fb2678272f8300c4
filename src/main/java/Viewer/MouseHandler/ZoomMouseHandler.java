package Viewer.MouseHandler;

/**
 * TODO
 */
public class ZoomMouseHandler {
}
