package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

/**
 * Adds objects (such as reformat descriptions) to the presentation objects saved for a study.
 */
public interface PresentationExtender {

    /** The objects to save for the study, with what this extender adds to them. */
    ImmutableList<DicomObject> withMatchingReformats(String studyUid, ImmutableList<DicomObject> toBeExported)
            throws DicomException;

    /** The objects followed by the ones they link to. */
    ImmutableList<DicomObject> withReformats(ImmutableList<DicomObject> objects) throws DicomException;
}
