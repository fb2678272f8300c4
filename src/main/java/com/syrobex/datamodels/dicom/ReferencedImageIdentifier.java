package com.syrobex.datamodels.dicom;

import java.util.Objects;

/**
 * A reference to one image: a DICOM object and, for a multi-frame object, one of its frames
 * (numbered from 1 as in DICOM; 0 when the reference names no frame).
 */
public final class ReferencedImageIdentifier {

    private final ReferencedSopInstance referencedSopInstance;
    private final int frameNumber;

    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid) {
        this(sopInstanceUid, sopClassUid, 0);
    }

    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid, int frameNumber) {
        this.referencedSopInstance = new ReferencedSopInstance(sopInstanceUid, sopClassUid);
        this.frameNumber = frameNumber;
    }

    public ReferencedSopInstance getReferencedSopInstance() {
        return referencedSopInstance;
    }

    public String getSopInstanceUid() {
        return referencedSopInstance.getSopInstanceUid();
    }

    public String getSopClassUid() {
        return referencedSopInstance.getSopClassUid();
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReferencedImageIdentifier)) {
            return false;
        }
        ReferencedImageIdentifier that = (ReferencedImageIdentifier) other;
        return frameNumber == that.frameNumber && referencedSopInstance.equals(that.referencedSopInstance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(referencedSopInstance, frameNumber);
    }

    @Override
    public String toString() {
        return referencedSopInstance + (frameNumber > 0 ? "#" + frameNumber : "");
    }
}
