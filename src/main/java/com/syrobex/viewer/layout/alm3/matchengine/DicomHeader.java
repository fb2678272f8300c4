package com.syrobex.viewer.layout.alm3.matchengine;

import MelvaVo.DatasetInspector;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElement;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomPrivateTag;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;

import java.util.List;
import java.util.Optional;

/**
 * The header values of one image of a dataset, as the match engine reads them.
 */
public interface DicomHeader {

    /** The first value of the element, "" where absent. */
    String getValue(DicomTag tag);

    /** The value at the index of a multi-valued element. */
    String getValue(DicomTag tag, int index);

    /** All values of the element, empty where absent. */
    List<String> getValues(DicomTag tag);

    /** The values of an element nested in the functional groups or sequences of the header. */
    List<String> getValuesFromEnhancedDicomHeader(DicomTag tag);

    Optional<byte[]> getPrivateAttribute(DicomPrivateTag tag);

    DatasetInspector getDatasetInspector();

    /**
     * The values of the element at the end of a tag path (read from the top level for one tag,
     * from the nested header for a longer path).
     */
    default List<String> getValues(List<DicomTag> tagPath) {
        DicomTag tag = tagPath.get(tagPath.size() - 1);
        return tagPath.size() == 1 ? getValues(tag) : getValuesFromEnhancedDicomHeader(tag);
    }

    /**
     * The first non-blank value at the end of a tag path, typed as its element is: a Double for
     * numeric elements, a String otherwise. Empty where absent.
     */
    default Optional<Object> getValue(List<DicomTag> tagPath) {
        List<String> values = getValues(tagPath);
        Optional<String> first = values == null ? Optional.empty()
                : values.stream().filter(value -> value != null && !value.trim().isEmpty()).findFirst();
        if (!first.isPresent()) {
            return Optional.empty();
        }
        Optional<DicomElement> element = DicomElement.getElement(tagPath.get(tagPath.size() - 1));
        return element.isPresent() ? element.get().toValue(first.get()) : Optional.of(first.get());
    }
}
