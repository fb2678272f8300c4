package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

/**
 * DICOM objects to export, split into reformats (reslices of a volume) and all others.
 */
class SplitDatasets {

    private final ImmutableList<DicomObject> others;
    private final ImmutableList<DicomObject> reformats;

    SplitDatasets(ImmutableList<DicomObject> others, ImmutableList<DicomObject> reformats) {
        this.others = others;
        this.reformats = reformats;
    }

    ImmutableList<DicomObject> getOthers() {
        return others;
    }

    ImmutableList<DicomObject> getReformats() {
        return reformats;
    }
}
