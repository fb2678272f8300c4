package com.syrobex.lib.imaging;

/**
 * Describes the image a derived object (such as a CAD result) was made from.
 */
public class SourceImageDescriptor {
    private final SopPair referencedSop;
    private final int frameNumber;

    public SourceImageDescriptor(SopPair referencedSop, int frameNumber) {
        this.referencedSop = referencedSop;
        this.frameNumber = frameNumber;
    }

    public SopPair getReferencedSop() {
        return referencedSop;
    }

    public int getFrameNumber() {
        return frameNumber;
    }
}
