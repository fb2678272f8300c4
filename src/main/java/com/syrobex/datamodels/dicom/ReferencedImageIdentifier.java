package com.syrobex.datamodels.dicom;

import java.util.Objects;

/**
 * A reference to one image: a DICOM object and, for a multi-frame object, one of its frames (the
 * frame's index from 0, as series headers number them; {@value #WHOLE_INSTANCE} when the reference
 * is to the whole object).
 */
public final class ReferencedImageIdentifier {

    /** Frame number of a reference to the whole object. */
    public static final int WHOLE_INSTANCE = -1;

    private final ReferencedSopInstance referencedSopInstance;
    private final int frameNumber;

    /**
     * A reference to the whole object.
     */
    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid) {
        this(sopInstanceUid, sopClassUid, WHOLE_INSTANCE);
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

    /**
     * @return the frame index from 0, or {@value #WHOLE_INSTANCE}
     */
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
        return referencedSopInstance + (frameNumber >= 0 ? "#" + frameNumber : "");
    }
}
