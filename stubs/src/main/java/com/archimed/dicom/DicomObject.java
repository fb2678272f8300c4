/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A DICOM dataset: elements addressed by dictionary index ({@link DDict}) or by group and
 * element, each holding a list of values. Values come as String (text), Person (PN), DDate (DA),
 * Integer (IS, US, SS, AT), Long (UL, SL), Double (DS, FD), Float (FL), byte[] (OB, OW, UN and
 * elements of unknown type) and DicomObject (items of a sequence). A dataset read from or written
 * to a Part 10 file carries its file meta information as a separate DicomObject.
 */
public class DicomObject {

    private final Map<Integer, TagValue> elements = new TreeMap<>(Integer::compareUnsigned);
    private DicomObject fileMetaInformation;

    public DicomObject() {
    }

    // ---- access by dictionary index ----

    /**
     * First value of the element at this index, or null when absent or empty.
     */
    public Object get(int index) {
        return get(index, 0);
    }

    /**
     * Value i of the element (item i of a sequence), or null.
     */
    public Object get(int index, int i) {
        int tag = DDict.tagOrMinusOne(index);
        return tag == -1 ? null : valueAt(tag, i);
    }

    /**
     * First value as text (numbers, names and dates in their DICOM form), or null when absent.
     */
    public String getS(int index) throws DicomException {
        return asString(get(index));
    }

    /**
     * First value as an int; Integer.MAX_VALUE when absent or not a number.
     */
    public int getI(int index) throws DicomException {
        Object value = get(index);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = asString(value);
        if (s != null) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Number of values (items for a sequence); -1 when the element is absent.
     */
    public int getSize(int index) {
        int tag = DDict.tagOrMinusOne(index);
        return tag == -1 ? -1 : sizeOf(tag);
    }

    /**
     * Replaces the element's values by this one value; null leaves the element present and empty.
     */
    public void set(int index, Object value) throws DicomException {
        int tag = DDict.tagOf(index);
        TagValue tv = element(tag, true);
        tv.values.clear();
        tv.encapsulated = false;
        if (value != null) {
            tv.values.add(convert(tv, value));
        }
    }

    // ---- access by group and element ----

    public Object get_ge(int group, int element) {
        return valueAt(group << 16 | element, 0);
    }

    public Object get_ge(int group, int element, int i) {
        return valueAt(group << 16 | element, i);
    }

    /**
     * Replaces the element's values by this one value.
     */
    public void set_ge(int group, int element, Object value) throws DicomException {
        TagValue tv = element(group << 16 | element, true);
        tv.values.clear();
        tv.encapsulated = false;
        if (value != null) {
            tv.values.add(convert(tv, value));
        }
    }

    /**
     * Sets value i; i may be at most the current number of values (appends).
     */
    public void set_ge(int group, int element, Object value, int i) throws DicomException {
        TagValue tv = element(group << 16 | element, true);
        if (i < 0 || i > tv.values.size()) {
            throw new DicomException("Value index " + i + " out of range for " + tagString(tv.tag()));
        }
        Object converted = convert(tv, value);
        if (i == tv.values.size()) {
            tv.values.add(converted);
        } else {
            tv.values.set(i, converted);
        }
    }

    /**
     * Number of values; -1 when the element is absent.
     */
    public int getSize_ge(int group, int element) throws DicomException {
        return sizeOf(group << 16 | element);
    }

    /**
     * Type code (see {@link DDict}) of the element, or the dictionary's when it is absent.
     */
    public int getType_ge(int group, int element) throws DicomException {
        TagValue tv = elements.get(group << 16 | element);
        return tv != null ? tv.type : DDict.getTypeCode(group, element);
    }

    /**
     * Removes the element.
     */
    public void deleteItem_ge(int group, int element) throws DicomException {
        elements.remove(group << 16 | element);
    }

    /**
     * The elements in tag order; with includeEmpty false, elements without values are skipped.
     */
    public Enumeration<TagValue> enumerateVRs(boolean includeEmpty) {
        List<TagValue> list = new ArrayList<>();
        for (TagValue tv : elements.values()) {
            if (includeEmpty || !tv.values.isEmpty()) {
                list.add(tv);
            }
        }
        return Collections.enumeration(list);
    }

    /**
     * Copies every element of the other dataset into this one (deep copy of sequence items and
     * byte values); elements of the same tag are replaced.
     */
    public void addGroups(DicomObject other) {
        for (TagValue tv : other.elements.values()) {
            elements.put(tv.tag(), copyOf(tv));
        }
    }

    public DicomObject getFileMetaInformation() {
        return fileMetaInformation;
    }

    public void setFileMetaInformation(DicomObject fileMetaInformation) {
        this.fileMetaInformation = fileMetaInformation;
    }

    // ---- reading and writing ----

    /**
     * Reads a dataset: a Part 10 file (preamble, "DICM", file meta group) or a bare dataset, whose
     * encoding is then guessed. With skipPixelData true, reading stops at the pixel data.
     */
    public void read(InputStream in, boolean skipPixelData) throws IOException, DicomException {
        DicomCodec.readFile(this, in.readAllBytes(), skipPixelData);
    }

    /**
     * Reads a bare dataset (no preamble or meta group) encoded in the given transfer syntax
     * constant (see {@link UID}).
     */
    public void read(InputStream in, int transferSyntax, boolean skipPixelData) throws IOException, DicomException {
        DicomCodec.readDataset(this, in.readAllBytes(), transferSyntax, skipPixelData);
    }

    /**
     * Writes the dataset in the given transfer syntax constant. With part10 true a Part 10 file is
     * written: preamble, "DICM" and the file meta group (the object's own, or one built from its
     * SOP class and instance), whose transfer syntax is set to the one written. With
     * groupLengths true each group starts with its group length element.
     */
    public void write(OutputStream out, boolean part10, int transferSyntax, boolean groupLengths)
            throws IOException, DicomException {
        DicomCodec.write(this, out, part10, transferSyntax, groupLengths);
    }

    // ---- package helpers ----

    Map<Integer, TagValue> elements() {
        return elements;
    }

    TagValue element(int tag, boolean create) {
        TagValue tv = elements.get(tag);
        if (tv == null && create) {
            tv = new TagValue(tag >>> 16, tag & 0xffff, defaultType(tag));
            elements.put(tag, tv);
        }
        return tv;
    }

    static int defaultType(int tag) {
        int group = tag >>> 16;
        int element = tag & 0xffff;
        if (element == 0) {
            return DDict.UL;
        }
        if ((group & 1) == 1 && element >= 0x10 && element <= 0xff) {
            return DDict.LO; // private creator
        }
        if (tag == 0x7FE00010) {
            return DDict.OW; // pixel data
        }
        return DDict.getTypeCode(group, element);
    }

    private Object valueAt(int tag, int i) {
        TagValue tv = elements.get(tag);
        return tv == null ? null : tv.getValue(i);
    }

    private int sizeOf(int tag) {
        TagValue tv = elements.get(tag);
        return tv == null ? -1 : tv.values.size();
    }

    static String tagString(int tag) {
        return String.format("(%04x,%04x)", tag >>> 16, tag & 0xffff);
    }

    static String asString(Object value) throws DicomException {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        if (value instanceof DDate) {
            return ((DDate) value).toDICOMString();
        }
        if (value instanceof Double) {
            return DicomCodec.formatDS((Double) value);
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof byte[]) {
            return DicomCodec.trimEnd(new String((byte[]) value, StandardCharsets.ISO_8859_1));
        }
        throw new DicomException("Value is a sequence item, not text");
    }

    /**
     * Brings a value to the form the element's type keeps. An element of unknown type takes its
     * type from the value when it is not text or bytes.
     */
    private static Object convert(TagValue tv, Object value) throws DicomException {
        if (value == null) {
            throw new DicomException("Null value for " + tagString(tv.tag()));
        }
        if (tv.type == DDict.UN) {
            if (value instanceof byte[]) {
                return value;
            }
            if (value instanceof String) {
                return ((String) value).getBytes(StandardCharsets.ISO_8859_1);
            }
            tv.type = value instanceof DicomObject ? DDict.SQ
                    : value instanceof Person ? DDict.PN
                    : value instanceof DDate ? DDict.DA
                    : value instanceof Double ? DDict.FD
                    : value instanceof Float ? DDict.FL
                    : value instanceof Long ? DDict.SL
                    : value instanceof Number ? DDict.IS
                    : DDict.UN;
            if (tv.type == DDict.UN) {
                throw new DicomException("Unsupported value " + value.getClass().getName() + " for " + tagString(tv.tag()));
            }
        }
        return DicomCodec.convertValue(tv.type, value, tv.tag());
    }

    private static TagValue copyOf(TagValue tv) {
        TagValue copy = new TagValue(tv.getGroup(), tv.getElement(), tv.type);
        copy.encapsulated = tv.encapsulated;
        for (Object value : tv.values) {
            if (value instanceof DicomObject) {
                DicomObject item = new DicomObject();
                item.addGroups((DicomObject) value);
                copy.values.add(item);
            } else if (value instanceof byte[]) {
                copy.values.add(((byte[]) value).clone());
            } else {
                copy.values.add(value);
            }
        }
        return copy;
    }
}
