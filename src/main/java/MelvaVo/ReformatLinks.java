package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The reformats linked to a source DICOM object during an export. The links live as long as the
 * source object does.
 */
class ReformatLinks {

    private static final Map<DicomObject, ImmutableList<DicomObject>> LINKS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final DicomObject source;

    ReformatLinks(DicomObject source) {
        this.source = source;
    }

    void setReformats(List<DicomObject> reformats) {
        LINKS.put(source, ImmutableList.copyOf(reformats));
    }

    /** The linked reformats, in the order they were set; empty when there are none. */
    List<DicomObject> getReformats() {
        ImmutableList<DicomObject> reformats = LINKS.get(source);
        return reformats == null ? ImmutableList.of() : reformats;
    }
}
