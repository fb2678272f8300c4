package Viewer.Layout;

import MelvaVo.FrameElement;

/**
 * The frame element through which a viewing frame offers its layout choices.
 */
public class LayoutSelector implements FrameElement {
}
