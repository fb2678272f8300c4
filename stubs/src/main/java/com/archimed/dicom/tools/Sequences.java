/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom.tools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Reads values inside sequence items of a dataset by dictionary index: getS(109, 0, 426) is the
 * value at index 426 in item 0 of sequence 109.
 */
public class Sequences {

    private final DicomObject dicomObject;

    public Sequences(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    /**
     * Text value of the element in item i of the sequence; null when the item or value is absent.
     */
    public String getS(int sequence, int i, int index) throws DicomException {
        DicomObject item = item(dicomObject, sequence, i);
        return item == null ? null : item.getS(index);
    }

    /**
     * Text value of the element in item j of sequence2 inside item i of sequence.
     */
    public String getS(int sequence, int i, int sequence2, int j, int index) throws DicomException {
        DicomObject outer = item(dicomObject, sequence, i);
        DicomObject inner = outer == null ? null : item(outer, sequence2, j);
        return inner == null ? null : inner.getS(index);
    }

    /**
     * Number of items of sequence2 inside item i of sequence (-1 when sequence2 is absent); throws
     * when item i does not exist.
     */
    public int getSize(int sequence, int i, int sequence2) throws DicomException {
        DicomObject outer = item(dicomObject, sequence, i);
        if (outer == null) {
            throw new DicomException("No item " + i + " in sequence " + sequence);
        }
        return outer.getSize(sequence2);
    }

    private static DicomObject item(DicomObject parent, int sequence, int i) throws DicomException {
        Object value = parent.get(sequence, i);
        if (value == null) {
            return null;
        }
        if (!(value instanceof DicomObject)) {
            throw new DicomException("Element " + sequence + " is not a sequence");
        }
        return (DicomObject) value;
    }
}
