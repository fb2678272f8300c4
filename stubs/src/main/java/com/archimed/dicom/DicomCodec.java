/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Encoding and decoding of datasets and Part 10 files: implicit and explicit VR little endian,
 * explicit VR big endian and deflated explicit VR little endian; encapsulated syntaxes use
 * explicit VR little endian for the dataset and keep pixel data fragments as they are.
 */
final class DicomCodec {

    private static final long UNDEFINED = 0xFFFFFFFFL;
    private static final int PIXEL_DATA = 0x7FE00010;
    private static final int IMPLICIT_LE = 8193;
    private static final int EXPLICIT_LE = 8194;
    private static final int EXPLICIT_BE = 8195;
    private static final int DEFLATED = 8196;

    private DicomCodec() {
    }

    // ---------------------------------------------------------------- reading

    static void readFile(DicomObject target, byte[] data, boolean skipPixelData) throws DicomException {
        try {
            readPart10(target, data, skipPixelData);
        } catch (java.nio.BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new DicomException("Premature end or bad length in DICOM file meta information");
        }
    }

    private static void readPart10(DicomObject target, byte[] data, boolean skipPixelData) throws DicomException {
        int start = 0;
        if (data.length >= 132 && data[128] == 'D' && data[129] == 'I' && data[130] == 'C' && data[131] == 'M') {
            start = 132;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        b.position(start);
        int transferSyntax;
        if (b.remaining() >= 8 && (b.getShort(start) & 0xffff) == 0x0002) {
            boolean explicit = looksExplicit(b, start);
            if (!explicit && !Jdt.isReadFileMetaImplicit()) {
                throw new DicomException("File meta information is not encoded in explicit VR little endian");
            }
            DicomObject meta = new DicomObject();
            new Reader(b, explicit, false).readElements(meta, b.limit(), false, true);
            target.setFileMetaInformation(meta);
            String syntax = meta.getS(31);
            transferSyntax = syntax == null ? IMPLICIT_LE : UID.getUIDEntry(syntax).getConstant();
        } else if (start == 0 && b.remaining() >= 8) {
            transferSyntax = looksExplicit(b, start) ? EXPLICIT_LE : IMPLICIT_LE;
        } else {
            transferSyntax = IMPLICIT_LE;
        }
        byte[] rest = new byte[b.remaining()];
        b.get(rest);
        readDataset(target, rest, transferSyntax, skipPixelData);
    }

    static void readDataset(DicomObject target, byte[] data, int transferSyntax, boolean skipPixelData)
            throws DicomException {
        UID.getUIDEntry(transferSyntax);
        if (transferSyntax == DEFLATED) {
            data = inflate(data);
        }
        ByteOrder order = transferSyntax == EXPLICIT_BE ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        ByteBuffer b = ByteBuffer.wrap(data).order(order);
        try {
            new Reader(b, transferSyntax != IMPLICIT_LE, skipPixelData).readElements(target, b.limit(), true, false);
        } catch (java.nio.BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new DicomException("Premature end or bad length in DICOM data");
        }
    }

    private static boolean looksExplicit(ByteBuffer b, int pos) {
        if (b.limit() < pos + 6) {
            return false;
        }
        char c1 = (char) b.get(pos + 4);
        char c2 = (char) b.get(pos + 5);
        return c1 >= 'A' && c1 <= 'Z' && c2 >= 'A' && c2 <= 'Z' && DDict.typeOfVr("" + c1 + c2) >= 0;
    }

    private static byte[] inflate(byte[] data) throws DicomException {
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new DicomException("Bad deflated data: " + e.getMessage());
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static boolean isLongForm(String vr) {
        switch (vr) {
            case "OB": case "OD": case "OF": case "OL": case "OW": case "SQ":
            case "UC": case "UN": case "UR": case "UT":
                return true;
            default:
                return false;
        }
    }

    /** Reads elements from a shared buffer in one encoding. */
    private static final class Reader {
        private final ByteBuffer b;
        private final boolean explicit;
        private final boolean skipPixelData;

        Reader(ByteBuffer b, boolean explicit, boolean skipPixelData) {
            this.b = b;
            this.explicit = explicit;
            this.skipPixelData = skipPixelData;
        }

        /**
         * Reads elements up to end, or up to an item delimiter; with metaOnly, only group 0002.
         */
        void readElements(DicomObject target, int end, boolean topLevel, boolean metaOnly) throws DicomException {
            Map<Integer, TagValue> elements = target.elements();
            while (b.position() < end) {
                if (metaOnly && (b.getShort(b.position()) & 0xffff) != 0x0002) {
                    return;
                }
                int group = b.getShort() & 0xffff;
                int element = b.getShort() & 0xffff;
                int tag = group << 16 | element;
                if (group == 0xFFFE) {
                    b.getInt();
                    if (element == 0xE00D || element == 0xE0DD) {
                        return;
                    }
                    throw new DicomException("Unexpected item tag " + DicomObject.tagString(tag));
                }
                int type;
                long length;
                if (explicit) {
                    String vr = new String(new byte[] {b.get(), b.get()}, StandardCharsets.US_ASCII);
                    type = DDict.typeOfVr(vr);
                    if (type < 0) {
                        throw new DicomException("Invalid VR '" + vr + "' at " + DicomObject.tagString(tag));
                    }
                    if (isLongForm(vr)) {
                        b.getShort();
                        length = b.getInt() & UNDEFINED;
                    } else {
                        length = b.getShort() & 0xffff;
                    }
                } else {
                    length = b.getInt() & UNDEFINED;
                    type = implicitType(tag);
                }
                if (topLevel && skipPixelData && tag == PIXEL_DATA) {
                    b.position(end);
                    return;
                }
                TagValue tv = new TagValue(group, element, type);
                if (type == DDict.SQ) {
                    readItems(tv, length, this);
                } else if (length == UNDEFINED && tag == PIXEL_DATA) {
                    tv.encapsulated = true;
                    readFragments(tv);
                } else if (length == UNDEFINED) {
                    // an element of unknown type with undefined length is a sequence in implicit VR
                    tv.type = DDict.SQ;
                    readItems(tv, length, new Reader(b, false, false));
                } else {
                    if (length > b.remaining()) {
                        throw new DicomException("Element " + DicomObject.tagString(tag) + " runs past the end of the data");
                    }
                    int start = b.position();
                    if (!explicit && type == DDict.UN && tag != PIXEL_DATA && length >= 8 && (b.getShort(start) & 0xffff) == 0xFFFE
                            && (b.getShort(start + 2) & 0xffff) == 0xE000) {
                        tv.type = DDict.SQ;
                        readItems(tv, length, this);
                    } else {
                        byte[] raw = new byte[(int) length];
                        b.get(raw);
                        tv.values.addAll(decode(type, raw, b.order()));
                    }
                }
                elements.put(tag, tv);
            }
        }

        private int implicitType(int tag) {
            int type = DicomObject.defaultType(tag);
            if (!Jdt.isLookupDDict() && (tag & 0xffff) != 0) {
                return DDict.UN;
            }
            return type;
        }

        private void readItems(TagValue tv, long length, Reader itemReader) throws DicomException {
            long end = length == UNDEFINED ? Long.MAX_VALUE : b.position() + length;
            while (b.position() < end && b.remaining() >= 8) {
                int group = b.getShort() & 0xffff;
                int element = b.getShort() & 0xffff;
                long itemLength = b.getInt() & UNDEFINED;
                if (group != 0xFFFE) {
                    throw new DicomException("Expected an item in sequence " + DicomObject.tagString(tv.tag()));
                }
                if (element == 0xE0DD) {
                    return;
                }
                if (element != 0xE000) {
                    throw new DicomException("Unexpected tag (fffe," + Integer.toHexString(element) + ") in sequence");
                }
                DicomObject item = new DicomObject();
                int itemEnd = itemLength == UNDEFINED ? b.limit() : (int) (b.position() + itemLength);
                itemReader.readElements(item, itemEnd, false, false);
                tv.values.add(item);
            }
        }

        private void readFragments(TagValue tv) throws DicomException {
            while (b.remaining() >= 8) {
                int group = b.getShort() & 0xffff;
                int element = b.getShort() & 0xffff;
                long length = b.getInt() & UNDEFINED;
                if (group != 0xFFFE) {
                    throw new DicomException("Expected a pixel data fragment");
                }
                if (element == 0xE0DD) {
                    return;
                }
                if (length > b.remaining()) {
                    throw new DicomException("Pixel data fragment runs past the end of the data");
                }
                byte[] fragment = new byte[(int) length];
                b.get(fragment);
                tv.values.add(fragment);
            }
        }
    }

    private static List<Object> decode(int type, byte[] raw, ByteOrder order) throws DicomException {
        List<Object> values = new ArrayList<>();
        if (raw.length == 0) {
            return values;
        }
        ByteBuffer b = ByteBuffer.wrap(raw).order(order);
        switch (type) {
            case DDict.US:
                while (b.remaining() >= 2) {
                    values.add(b.getShort() & 0xffff);
                }
                return values;
            case DDict.SS:
                while (b.remaining() >= 2) {
                    values.add((int) b.getShort());
                }
                return values;
            case DDict.UL:
                while (b.remaining() >= 4) {
                    values.add(b.getInt() & UNDEFINED);
                }
                return values;
            case DDict.SL:
                while (b.remaining() >= 4) {
                    values.add((long) b.getInt());
                }
                return values;
            case DDict.FL:
                while (b.remaining() >= 4) {
                    values.add(b.getFloat());
                }
                return values;
            case DDict.FD:
                while (b.remaining() >= 8) {
                    values.add(b.getDouble());
                }
                return values;
            case DDict.AT:
                while (b.remaining() >= 4) {
                    values.add((b.getShort() & 0xffff) << 16 | (b.getShort() & 0xffff));
                }
                return values;
            case DDict.UN: case DDict.OB: case DDict.OW: case DDict.OF: case DDict.OD: case DDict.OL:
                values.add(raw);
                return values;
            default:
                break;
        }
        String text = trimEnd(new String(raw, StandardCharsets.ISO_8859_1));
        if (type == DDict.LT || type == DDict.ST || type == DDict.UT || type == DDict.UR) {
            values.add(text);
            return values;
        }
        if (text.trim().isEmpty()) {
            return values;
        }
        for (String part : text.split("\\\\", -1)) {
            values.add(convertValue(type, part.trim(), 0));
        }
        return values;
    }

    /**
     * Brings a value to the Java form kept for the type; text that does not parse stays text.
     */
    static Object convertValue(int type, Object value, int tag) throws DicomException {
        switch (type) {
            case DDict.SQ:
                if (value instanceof DicomObject) {
                    return value;
                }
                throw new DicomException("Sequence " + DicomObject.tagString(tag) + " takes DicomObject items");
            case DDict.PN:
                return value instanceof Person ? value : new Person(DicomObject.asString(value));
            case DDict.DA:
                if (value instanceof DDate) {
                    return value;
                }
                try {
                    return new DDate(DicomObject.asString(value));
                } catch (IllegalArgumentException e) {
                    return DicomObject.asString(value);
                }
            case DDict.IS:
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                try {
                    return Integer.valueOf(DicomObject.asString(value).trim());
                } catch (NumberFormatException e) {
                    return DicomObject.asString(value);
                }
            case DDict.DS:
                if (Jdt.isDSAsString()) {
                    return DicomObject.asString(value);
                }
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                try {
                    return Double.valueOf(DicomObject.asString(value).trim());
                } catch (NumberFormatException e) {
                    return DicomObject.asString(value);
                }
            case DDict.US: case DDict.SS: case DDict.AT:
                return (int) number(value, tag);
            case DDict.UL: case DDict.SL:
                return (long) number(value, tag);
            case DDict.FL:
                return (float) number(value, tag);
            case DDict.FD:
                return number(value, tag);
            case DDict.UN: case DDict.OB: case DDict.OW: case DDict.OF: case DDict.OD: case DDict.OL:
                if (value instanceof byte[]) {
                    return value;
                }
                if (value instanceof String) {
                    return ((String) value).getBytes(StandardCharsets.ISO_8859_1);
                }
                throw new DicomException("Element " + DicomObject.tagString(tag) + " takes byte[] values");
            default:
                return DicomObject.asString(value);
        }
    }

    private static double number(Object value, int tag) throws DicomException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(DicomObject.asString(value).trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new DicomException("Element " + DicomObject.tagString(tag) + " takes a number, not [" + value + "]");
        }
    }

    static String trimEnd(String s) {
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\0')) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * A decimal string of at most 16 characters: 2.0 gives "2", 0.5 gives "0.5".
     */
    static String formatDS(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        String s = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        for (int precision = 15; s.length() > 16 && precision > 0; precision--) {
            s = new BigDecimal(d).round(new MathContext(precision)).stripTrailingZeros().toString();
        }
        return s;
    }

    // ---------------------------------------------------------------- writing

    static void write(DicomObject obj, OutputStream out, boolean part10, int transferSyntax, boolean groupLengths)
            throws IOException, DicomException {
        UIDEntry syntax = UID.getUIDEntry(transferSyntax);
        if (part10) {
            out.write(new byte[128]);
            out.write(new byte[] {'D', 'I', 'C', 'M'});
            out.write(encodeMeta(obj, syntax.getValue()));
        }
        ByteOrder order = transferSyntax == EXPLICIT_BE ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        byte[] dataset = encodeDataset(obj, transferSyntax != IMPLICIT_LE, order, groupLengths, part10);
        if (transferSyntax == DEFLATED) {
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            deflater.setInput(dataset);
            deflater.finish();
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                deflated.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            dataset = deflated.toByteArray();
            if ((dataset.length & 1) == 1) {
                dataset = java.util.Arrays.copyOf(dataset, dataset.length + 1);
            }
        }
        out.write(dataset);
        out.flush();
    }

    private static byte[] encodeMeta(DicomObject obj, String syntaxUid) throws IOException, DicomException {
        DicomObject meta = new DicomObject();
        if (obj.getFileMetaInformation() != null) {
            meta.addGroups(obj.getFileMetaInformation());
        }
        if (meta.get(28) == null) {
            meta.set(28, new byte[] {0, 1});
        }
        if (meta.get(29) == null) {
            meta.set(29, obj.getS(62));
        }
        if (meta.get(30) == null) {
            meta.set(30, obj.getS(63));
        }
        if (meta.get(29) == null || meta.get(30) == null) {
            throw new DicomException("Cannot write a Part 10 file without SOP Class and SOP Instance UID");
        }
        meta.set(31, syntaxUid);
        if (meta.get(32) == null) {
            meta.set(32, UID.IMPLEMENTATION_CLASS_UID);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (TagValue tv : meta.elements().values()) {
            if (tv.getGroup() == 0x0002 && tv.getElement() != 0) {
                encodeElement(tv, true, ByteOrder.LITTLE_ENDIAN, false, body);
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        TagValue length = new TagValue(0x0002, 0x0000, DDict.UL);
        length.values.add((long) body.size());
        encodeElement(length, true, ByteOrder.LITTLE_ENDIAN, false, all);
        body.writeTo(all);
        return all.toByteArray();
    }

    private static byte[] encodeDataset(DicomObject obj, boolean explicit, ByteOrder order, boolean groupLengths,
            boolean skipMetaGroup) throws IOException, DicomException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream groupBuffer = new ByteArrayOutputStream();
        int currentGroup = -1;
        for (TagValue tv : obj.elements().values()) {
            if (tv.getElement() == 0 || (skipMetaGroup && tv.getGroup() == 0x0002)) {
                continue;
            }
            if (groupLengths && tv.getGroup() != currentGroup) {
                flushGroup(currentGroup, groupBuffer, explicit, order, out);
                currentGroup = tv.getGroup();
            }
            encodeElement(tv, explicit, order, groupLengths, groupLengths ? groupBuffer : out);
        }
        if (groupLengths) {
            flushGroup(currentGroup, groupBuffer, explicit, order, out);
        }
        return out.toByteArray();
    }

    private static void flushGroup(int group, ByteArrayOutputStream groupBuffer, boolean explicit, ByteOrder order,
            ByteArrayOutputStream out) throws IOException, DicomException {
        if (group < 0 || groupBuffer.size() == 0) {
            return;
        }
        TagValue length = new TagValue(group, 0x0000, DDict.UL);
        length.values.add((long) groupBuffer.size());
        encodeElement(length, explicit, order, false, out);
        groupBuffer.writeTo(out);
        groupBuffer.reset();
    }

    private static void encodeElement(TagValue tv, boolean explicit, ByteOrder order, boolean groupLengths,
            ByteArrayOutputStream out) throws IOException, DicomException {
        String vr = DDict.vrName(tv.type);
        if (tv.type == DDict.SQ) {
            header(out, tv.tag(), vr, UNDEFINED, explicit, order);
            for (Object item : tv.values) {
                header(out, 0xFFFEE000, null, UNDEFINED, false, order);
                out.write(encodeDataset((DicomObject) item, explicit, order, groupLengths, false));
                header(out, 0xFFFEE00D, null, 0, false, order);
            }
            header(out, 0xFFFEE0DD, null, 0, false, order);
            return;
        }
        if (tv.encapsulated) {
            header(out, tv.tag(), "OB", UNDEFINED, explicit, order);
            for (Object fragment : tv.values) {
                byte[] bytes = padded((byte[]) fragment, (byte) 0);
                header(out, 0xFFFEE000, null, bytes.length, false, order);
                out.write(bytes);
            }
            header(out, 0xFFFEE0DD, null, 0, false, order);
            return;
        }
        byte[] value = encodeValues(tv, order);
        if (explicit && !isLongForm(vr) && value.length > 0xffff) {
            throw new DicomException("Value of " + DicomObject.tagString(tv.tag()) + " too long for VR " + vr);
        }
        header(out, tv.tag(), vr, value.length, explicit, order);
        out.write(value);
    }

    private static void header(ByteArrayOutputStream out, int tag, String vr, long length, boolean explicit,
            ByteOrder order) {
        boolean longForm = vr == null || isLongForm(vr);
        ByteBuffer b = ByteBuffer.allocate(12).order(order);
        b.putShort((short) (tag >>> 16));
        b.putShort((short) tag);
        if (explicit && vr != null) {
            b.put((byte) vr.charAt(0));
            b.put((byte) vr.charAt(1));
            if (longForm) {
                b.putShort((short) 0);
                b.putInt((int) length);
            } else {
                b.putShort((short) length);
            }
        } else {
            b.putInt((int) length);
        }
        out.write(b.array(), 0, b.position());
    }

    private static byte[] encodeValues(TagValue tv, ByteOrder order) throws DicomException {
        List<Object> values = tv.values;
        switch (tv.type) {
            case DDict.US: case DDict.SS:
                return binary(values, tv.type, 2, order, tv.tag());
            case DDict.UL: case DDict.SL: case DDict.FL: case DDict.AT:
                return binary(values, tv.type, 4, order, tv.tag());
            case DDict.FD:
                return binary(values, tv.type, 8, order, tv.tag());
            case DDict.UN: case DDict.OB: case DDict.OW: case DDict.OF: case DDict.OD: case DDict.OL: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Object value : values) {
                    out.writeBytes(value instanceof byte[] ? (byte[]) value
                            : DicomObject.asString(value).getBytes(StandardCharsets.ISO_8859_1));
                }
                return padded(out.toByteArray(), tv.type == DDict.UN ? (byte) ' ' : (byte) 0);
            }
            default: {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    if (i > 0) {
                        sb.append('\\');
                    }
                    sb.append(DicomObject.asString(values.get(i)));
                }
                byte[] bytes = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
                return padded(bytes, tv.type == DDict.UI ? (byte) 0 : (byte) ' ');
            }
        }
    }

    private static byte[] binary(List<Object> values, int type, int size, ByteOrder order, int tag)
            throws DicomException {
        ByteBuffer b = ByteBuffer.allocate(values.size() * size).order(order);
        for (Object value : values) {
            if (type == DDict.FL) {
                b.putFloat((float) number(value, tag));
            } else if (type == DDict.FD) {
                b.putDouble(number(value, tag));
            } else if (type == DDict.AT) {
                int at = (int) (long) number(value, tag);
                b.putShort((short) (at >>> 16));
                b.putShort((short) at);
            } else if (size == 2) {
                b.putShort((short) (long) number(value, tag));
            } else {
                b.putInt((int) (long) number(value, tag));
            }
        }
        return b.array();
    }

    private static byte[] padded(byte[] bytes, byte pad) {
        if ((bytes.length & 1) == 0) {
            return bytes;
        }
        byte[] result = java.util.Arrays.copyOf(bytes, bytes.length + 1);
        result[bytes.length] = pad;
        return result;
    }
}
