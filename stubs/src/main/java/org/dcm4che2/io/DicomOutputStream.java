/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

/**
 * Writes a DICOM Part 10 file: preamble, "DICM", the file meta group with its group length, then
 * the dataset in the transfer syntax the meta group names (explicit or implicit VR little endian).
 */
public class DicomOutputStream implements Closeable {

    private final OutputStream out;

    public DicomOutputStream(OutputStream out) {
        this.out = out;
    }

    public void writeDicomFile(DicomObject dicomObject) throws IOException {
        BasicDicomObject object = (BasicDicomObject) dicomObject;
        String syntax = object.getString(Tag.TransferSyntaxUID);
        if (syntax == null) {
            throw new IOException("No file meta information: call initFileMetaInformation first");
        }
        // Only implicit and explicit VR little endian are written, unlike dcm4che2, which also
        // writes explicit VR big endian and deflated data.
        if (!"1.2.840.10008.1.2".equals(syntax) && !"1.2.840.10008.1.2.1".equals(syntax)) {
            throw new IOException("Transfer syntax " + syntax + " is not supported for writing");
        }
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        ByteArrayOutputStream dataset = new ByteArrayOutputStream();
        for (int tag : object.tags()) {
            if ((tag & 0xffff) == 0) {
                continue;
            }
            boolean isMeta = tag >>> 16 == 0x0002;
            writeElement(isMeta ? meta : dataset, tag, object.vrOf(tag), object.getBytes(tag),
                    object.isUndefinedLength(tag), isMeta || !"1.2.840.10008.1.2".equals(syntax));
        }
        out.write(new byte[128]);
        out.write(new byte[] {'D', 'I', 'C', 'M'});
        ByteBuffer groupLength = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(meta.size());
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeElement(header, 0x00020000, VR.valueOf("UL"), groupLength.array(), false, true);
        header.writeTo(out);
        meta.writeTo(out);
        dataset.writeTo(out);
        out.flush();
    }

    private static void writeElement(ByteArrayOutputStream target, int tag, VR vr, byte[] value,
            boolean undefinedLength, boolean explicit) {
        boolean undefined = undefinedLength || "SQ".equals(vr.code());
        ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) (tag >>> 16)).putShort((short) tag);
        long length = undefined ? 0xFFFFFFFFL : value.length;
        if (explicit) {
            b.put((byte) vr.code().charAt(0)).put((byte) vr.code().charAt(1));
            if (vr.hasLongLength() || undefined || "UN".equals(vr.code())) {
                b.putShort((short) 0).putInt((int) length);
            } else {
                b.putShort((short) length);
            }
        } else {
            b.putInt((int) length);
        }
        target.write(b.array(), 0, b.position());
        target.writeBytes(value);
        if (undefined) {
            target.writeBytes(new byte[] {(byte) 0xFE, (byte) 0xFF, (byte) 0xDD, (byte) 0xE0, 0, 0, 0, 0});
        }
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
