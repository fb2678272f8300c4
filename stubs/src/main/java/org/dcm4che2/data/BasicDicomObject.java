/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.data;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A dataset keeping each element as its VR and raw little endian value bytes.
 */
public class BasicDicomObject implements DicomObject {

    /**
     * File meta gets this stub's own implementation UID, a 2.25 UID from a name-based UUID of
     * fixed text, not the library's own implementation UID and version name.
     */
    private static final String IMPLEMENTATION_CLASS_UID =
            "2.25." + new java.math.BigInteger(1, uuidBytes("org.dcm4che2 stand-in toolkit"));
    private static final String IMPLEMENTATION_VERSION_NAME = "STANDIN_DCM4CHE2";

    private final Map<Integer, Object[]> elements = new TreeMap<>(Integer::compareUnsigned);

    public BasicDicomObject() {
    }

    @Override
    public byte[] getBytes(int tag) {
        Object[] e = elements.get(tag);
        return e == null ? null : (byte[]) e[1];
    }

    @Override
    public String getString(int tag) {
        Object[] e = elements.get(tag);
        if (e == null) {
            return null;
        }
        String text = new String((byte[]) e[1], StandardCharsets.ISO_8859_1);
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\0')) {
            end--;
        }
        text = text.substring(0, end);
        String code = ((VR) e[0]).code();
        if (!"LT".equals(code) && !"ST".equals(code) && !"UT".equals(code)) {
            int sep = text.indexOf('\\');
            text = (sep >= 0 ? text.substring(0, sep) : text).trim();
        }
        return text.isEmpty() ? null : text;
    }

    @Override
    public void putString(int tag, VR vr, String value) {
        if (value == null) {
            putNull(tag, vr);
            return;
        }
        // Text is always ISO 8859-1 here, whatever Specific Character Set the dataset names; the
        // library encodes with the dataset's declared character set.
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        if ((bytes.length & 1) == 1) {
            byte[] padded = java.util.Arrays.copyOf(bytes, bytes.length + 1);
            padded[bytes.length] = vr.padding();
            bytes = padded;
        }
        put(tag, vr, bytes, false);
    }

    @Override
    public void putInt(int tag, VR vr, int value) {
        // Only UL is stored as binary; US, SS and SL become decimal text here, though the library
        // writes those VRs as binary values.
        if ("UL".equals(vr.code())) {
            put(tag, vr, new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, false);
        } else {
            putString(tag, vr, Integer.toString(value));
        }
    }

    @Override
    public void putNull(int tag, VR vr) {
        put(tag, vr, new byte[0], false);
    }

    @Override
    public void putBytes(int tag, VR vr, byte[] value) {
        byte[] bytes = value == null ? new byte[0] : value;
        if ((bytes.length & 1) == 1) {
            bytes = java.util.Arrays.copyOf(bytes, bytes.length + 1);
        }
        put(tag, vr, bytes, false);
    }

    @Override
    public void initFileMetaInformation(String transferSyntaxUID) {
        putBytes(Tag.FileMetaInformationVersion, VR.OB, new byte[] {0, 1});
        putString(Tag.MediaStorageSOPClassUID, VR.UI, getString(Tag.SOPClassUID));
        putString(Tag.MediaStorageSOPInstanceUID, VR.UI, getString(Tag.SOPInstanceUID));
        putString(Tag.TransferSyntaxUID, VR.UI, transferSyntaxUID);
        putString(Tag.ImplementationClassUID, VR.UI, IMPLEMENTATION_CLASS_UID);
        putString(Tag.ImplementationVersionName, VR.SH, IMPLEMENTATION_VERSION_NAME);
    }

    /**
     * Puts raw value bytes; undefinedLength marks a sequence or fragment list read with undefined
     * length, whose bytes hold the items without the closing delimiter.
     */
    public void put(int tag, VR vr, byte[] value, boolean undefinedLength) {
        elements.put(tag, new Object[] {vr, value, undefinedLength});
    }

    /** The tags held, in ascending order. */
    public List<Integer> tags() {
        return new ArrayList<>(elements.keySet());
    }

    public VR vrOf(int tag) {
        Object[] e = elements.get(tag);
        return e == null ? null : (VR) e[0];
    }

    public boolean isUndefinedLength(int tag) {
        Object[] e = elements.get(tag);
        return e != null && (Boolean) e[2];
    }

    private static byte[] uuidBytes(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        return java.nio.ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }
}
