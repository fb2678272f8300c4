/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

/**
 * Reads a DICOM file (Part 10 or a bare dataset) in implicit or explicit VR little endian, or
 * deflated explicit VR little endian. The file meta group is kept in the object read.
 */
public class DicomInputStream implements Closeable {

    private static final long UNDEFINED = 0xFFFFFFFFL;
    /**
     * Implicit VR reading finds types only for this handful of tags and reads every other tag as
     * UN, unlike dcm4che2, which looks them up in its full data dictionary.
     */
    private static final Map<Integer, VR> IMPLICIT_VRS = new HashMap<>();

    static {
        int[] ui = {Tag.SOPClassUID, Tag.SOPInstanceUID, Tag.StudyInstanceUID, Tag.SeriesInstanceUID};
        for (int tag : ui) {
            IMPLICIT_VRS.put(tag, VR.UI);
        }
        IMPLICIT_VRS.put(Tag.PatientName, VR.PN);
        IMPLICIT_VRS.put(Tag.ReferringPhysicianName, VR.PN);
        IMPLICIT_VRS.put(Tag.Modality, VR.CS);
        IMPLICIT_VRS.put(Tag.EncapsulatedDocument, VR.OB);
        IMPLICIT_VRS.put(Tag.ConceptNameCodeSequence, VR.SQ);
    }

    private final InputStream in;

    public DicomInputStream(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public DicomInputStream(InputStream in) {
        this.in = in;
    }

    public DicomObject readDicomObject() throws IOException {
        // The whole stream is read into memory before any parsing, unlike dcm4che2, whose
        // DicomInputStream parses as it reads.
        byte[] data = in.readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        BasicDicomObject result = new BasicDicomObject();
        int start = data.length >= 132 && data[128] == 'D' && data[129] == 'I' && data[130] == 'C' && data[131] == 'M'
                ? 132 : 0;
        b.position(start);
        boolean explicit = looksExplicit(b, start);
        try {
            if (b.remaining() >= 8 && (b.getShort(start) & 0xffff) == 0x0002) {
                readElements(b, result, explicit, true);
                String syntax = result.getString(Tag.TransferSyntaxUID);
                if ("1.2.840.10008.1.2.2".equals(syntax)) {
                    // Explicit VR big endian files are refused here, unlike dcm4che2, which reads
                    // them.
                    throw new IOException("Explicit VR big endian is not supported");
                }
                if ("1.2.840.10008.1.2.1.99".equals(syntax)) {
                    byte[] rest = new byte[b.remaining()];
                    b.get(rest);
                    b = ByteBuffer.wrap(inflate(rest)).order(ByteOrder.LITTLE_ENDIAN);
                }
                explicit = !"1.2.840.10008.1.2".equals(syntax);
            }
            readElements(b, result, explicit, false);
        } catch (java.nio.BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new IOException("Premature end of DICOM data");
        }
        return result;
    }

    private static boolean looksExplicit(ByteBuffer b, int pos) {
        if (b.limit() < pos + 6) {
            return false;
        }
        byte c1 = b.get(pos + 4);
        byte c2 = b.get(pos + 5);
        return c1 >= 'A' && c1 <= 'Z' && c2 >= 'A' && c2 <= 'Z';
    }

    private static void readElements(ByteBuffer b, BasicDicomObject target, boolean explicit, boolean metaOnly)
            throws IOException {
        while (b.remaining() >= 8) {
            if (metaOnly && (b.getShort(b.position()) & 0xffff) != 0x0002) {
                return;
            }
            int tag = (b.getShort() & 0xffff) << 16 | (b.getShort() & 0xffff);
            VR vr;
            long length;
            if (explicit) {
                vr = VR.valueOf(new String(new byte[] {b.get(), b.get()}, StandardCharsets.US_ASCII));
                if (vr.hasLongLength() || "UN".equals(vr.code())) {
                    b.getShort();
                    length = b.getInt() & UNDEFINED;
                } else {
                    length = b.getShort() & 0xffff;
                }
            } else {
                length = b.getInt() & UNDEFINED;
                vr = IMPLICIT_VRS.getOrDefault(tag, VR.valueOf("UN"));
            }
            int valueStart = b.position();
            if (length == UNDEFINED) {
                int end = skipItems(b, explicit && !"UN".equals(vr.code()));
                byte[] content = new byte[end - valueStart];
                b.get(valueStart, content);
                b.position(end + 8); // past the sequence delimitation item
                // Sequences are kept only as raw item bytes, and an undefined-length element that
                // is not pixel data is stored as SQ; dcm4che2 instead parses sequence items into
                // nested objects.
                target.put(tag, length == UNDEFINED && !"SQ".equals(vr.code()) && tag != Tag.PixelData
                        ? VR.SQ : vr, content, true);
            } else {
                if (length > b.remaining()) {
                    throw new IOException("Element runs past the end of the data");
                }
                byte[] value = new byte[(int) length];
                b.get(value);
                target.put(tag, vr, value, false);
            }
        }
    }

    /**
     * Walks items from the current position up to the sequence delimitation item and returns its
     * position.
     */
    private static int skipItems(ByteBuffer b, boolean explicit) throws IOException {
        while (b.remaining() >= 8) {
            int pos = b.position();
            int group = b.getShort() & 0xffff;
            int element = b.getShort() & 0xffff;
            long length = b.getInt() & UNDEFINED;
            if (group != 0xFFFE) {
                throw new IOException("Expected an item");
            }
            if (element == 0xE0DD) {
                return pos;
            }
            if (length != UNDEFINED) {
                b.position((int) (b.position() + length));
            } else {
                skipItemElements(b, explicit);
            }
        }
        throw new IOException("Sequence without delimitation item");
    }

    /** Walks the elements of an undefined-length item up to and past its delimitation item. */
    private static void skipItemElements(ByteBuffer b, boolean explicit) throws IOException {
        while (b.remaining() >= 8) {
            int group = b.getShort() & 0xffff;
            int element = b.getShort() & 0xffff;
            if (group == 0xFFFE && element == 0xE00D) {
                b.getInt();
                return;
            }
            long length;
            boolean nestedExplicit = explicit;
            if (explicit) {
                String vr = new String(new byte[] {b.get(), b.get()}, StandardCharsets.US_ASCII);
                if (VR.valueOf(vr).hasLongLength() || "UN".equals(vr)) {
                    b.getShort();
                    length = b.getInt() & UNDEFINED;
                    nestedExplicit = !"UN".equals(vr);
                } else {
                    length = b.getShort() & 0xffff;
                }
            } else {
                length = b.getInt() & UNDEFINED;
            }
            if (length == UNDEFINED) {
                int end = skipItems(b, nestedExplicit);
                b.position(end + 8);
            } else {
                b.position((int) (b.position() + length));
            }
        }
        throw new IOException("Item without delimitation item");
    }

    private static byte[] inflate(byte[] data) throws IOException {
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
            throw new IOException("Bad deflated data", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
