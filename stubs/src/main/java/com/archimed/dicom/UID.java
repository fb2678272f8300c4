/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Table of the UIDs the toolkit knows, each with an integer constant. Transfer syntaxes:
 * 8193 implicit VR little endian, 8194 explicit VR little endian, 8195 explicit VR big endian,
 * 8196 deflated explicit VR little endian; 8197 and above are encapsulated (compressed) syntaxes.
 * SOP classes use constants from 4097; 4177 is Digital Mammography X-Ray Image Storage - For
 * Processing.
 */
public class UID {

    /** Implementation class UID written in file meta information by this toolkit (a 2.25 UUID UID). */
    static final String IMPLEMENTATION_CLASS_UID = uuidUid("com.archimed.dicom stand-in toolkit");

    private static final Map<String, UIDEntry> BY_VALUE = new LinkedHashMap<>();
    private static final Map<Integer, UIDEntry> BY_CONSTANT = new LinkedHashMap<>();

    static {
        add(8193, "1.2.840.10008.1.2", "Implicit VR Little Endian");
        add(8194, "1.2.840.10008.1.2.1", "Explicit VR Little Endian");
        add(8195, "1.2.840.10008.1.2.2", "Explicit VR Big Endian");
        add(8196, "1.2.840.10008.1.2.1.99", "Deflated Explicit VR Little Endian");
        add(8197, "1.2.840.10008.1.2.4.50", "JPEG Baseline");
        add(8198, "1.2.840.10008.1.2.4.51", "JPEG Extended");
        add(8199, "1.2.840.10008.1.2.4.57", "JPEG Lossless");
        add(8200, "1.2.840.10008.1.2.4.70", "JPEG Lossless SV1");
        add(8201, "1.2.840.10008.1.2.4.80", "JPEG-LS Lossless");
        add(8202, "1.2.840.10008.1.2.4.81", "JPEG-LS Near Lossless");
        add(8203, "1.2.840.10008.1.2.4.90", "JPEG 2000 Lossless");
        add(8204, "1.2.840.10008.1.2.4.91", "JPEG 2000");
        add(8205, "1.2.840.10008.1.2.5", "RLE Lossless");
        add(8206, "1.2.840.10008.1.2.4.100", "MPEG2");
        add(8207, "1.2.840.10008.1.2.4.102", "MPEG-4");
        add(4097, "1.2.840.10008.1.1", "Verification SOP Class");
        add(4098, "1.2.840.10008.1.3.10", "Media Storage Directory Storage");
        add(4099, "1.2.840.10008.5.1.4.1.1.2", "CT Image Storage");
        add(4100, "1.2.840.10008.5.1.4.1.1.4", "MR Image Storage");
        add(4101, "1.2.840.10008.5.1.4.1.1.7", "Secondary Capture Image Storage");
        add(4102, "1.2.840.10008.5.1.4.1.1.6.1", "Ultrasound Image Storage");
        add(4103, "1.2.840.10008.5.1.4.1.1.1", "Computed Radiography Image Storage");
        add(4104, "1.2.840.10008.5.1.4.1.1.1.1", "Digital X-Ray Image Storage - For Presentation");
        add(4176, "1.2.840.10008.5.1.4.1.1.1.2", "Digital Mammography X-Ray Image Storage - For Presentation");
        add(4177, "1.2.840.10008.5.1.4.1.1.1.2.1", "Digital Mammography X-Ray Image Storage - For Processing");
        add(4178, "1.2.840.10008.5.1.4.1.1.13.1.3", "Breast Tomosynthesis Image Storage");
        add(4179, "1.2.840.10008.5.1.4.1.1.11.1", "Grayscale Softcopy Presentation State Storage");
        add(4180, "1.2.840.10008.5.1.4.1.1.88.50", "Mammography CAD SR Storage");
        add(4181, "1.2.840.10008.5.1.4.1.1.88.59", "Key Object Selection Document Storage");
        add(4182, "1.2.840.10008.5.1.4.1.1.104.1", "Encapsulated PDF Storage");
    }

    private static void add(int constant, String value, String name) {
        UIDEntry entry = new UIDEntry(constant, value, name);
        BY_VALUE.put(value, entry);
        BY_CONSTANT.put(constant, entry);
    }

    public static UIDEntry getUIDEntry(String uid) throws UnknownUIDException {
        UIDEntry entry = uid == null ? null : BY_VALUE.get(uid.trim());
        if (entry == null) {
            throw new UnknownUIDException("Unknown UID " + uid);
        }
        return entry;
    }

    public static UIDEntry getUIDEntry(int constant) throws UnknownUIDException {
        UIDEntry entry = BY_CONSTANT.get(constant);
        if (entry == null) {
            throw new UnknownUIDException("Unknown UID constant " + constant);
        }
        return entry;
    }

    private static String uuidUid(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        ByteBuffer b = ByteBuffer.allocate(16);
        b.putLong(uuid.getMostSignificantBits());
        b.putLong(uuid.getLeastSignificantBits());
        return "2.25." + new BigInteger(1, b.array());
    }
}
