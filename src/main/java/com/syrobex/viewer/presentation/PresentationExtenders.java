package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller's store of presentation extenders, which every saved study's objects pass through.
 */
public class PresentationExtenders {

    private final List<PresentationExtender> extenders = new CopyOnWriteArrayList<>();

    public void add(PresentationExtender extender) {
        extenders.add(extender);
    }

    /** The study's objects after each extender in turn has added its own. */
    ImmutableList<DicomObject> processForStudy(String studyInstanceUid, List<DicomObject> objects) throws DicomException {
        ImmutableList<DicomObject> result = ImmutableList.copyOf(objects);
        for (PresentationExtender extender : extenders) {
            result = extender.withMatchingReformats(studyInstanceUid, result);
        }
        return result;
    }
}
