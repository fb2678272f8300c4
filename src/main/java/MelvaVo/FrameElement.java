package MelvaVo;

/**
 * A part of a viewing frame that the frame holds for its whole life (search panel, layout
 * selector, toolbar, series load handlers); the frame lists them in the order added.
 */
public interface FrameElement {
}
