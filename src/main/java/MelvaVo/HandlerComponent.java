package MelvaVo;

/**
 * The part of a viewing window that a {@link Viewer.Handler.ViewerHandler} shows.
 */
public interface HandlerComponent {
}
