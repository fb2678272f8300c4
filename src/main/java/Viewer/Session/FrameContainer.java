package Viewer.Session;

/**
 * Something that holds the viewing frames a load may go to, e.g. the frames of a session.
 */
public interface FrameContainer extends SessionFrames {
}
