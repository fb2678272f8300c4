/*
 * Reads and writes the DICOM upper layer messages of an association. readPdu and writePdu frame
 * every PDU. associateRequest and associateAccept build association bodies, and aeTitles and
 * contexts parse them. readMessage joins P-DATA fragments into a Message, and sendPData splits
 * outgoing command or data set bytes into fragments. readPart10 and writePart10 convert between a
 * stored file and the raw data set bytes that travel over the association. The class keeps no
 * state, only constants and static helpers.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The DICOM upper layer (PS3.8) as the local store's listener and sender use it: association
 * PDUs, P-DATA fragments and DIMSE command sets (group 0000, implicit VR little endian).
 */
final class DicomLink {
    static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    static final String IMPLICIT_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    static final String EXPLICIT_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";
    static final String VERIFICATION = "1.2.840.10008.1.1";
    static final String IMPLEMENTATION_CLASS_UID = "1.2.826.0.1.3680043.10.1049.2";
    /**
     * Used three ways: it is sent in the user information item as the largest PDU this side
     * accepts, readPdu rejects longer P-DATA bodies, and sendPData keeps each outgoing P-DATA PDU
     * within it.
     */
    static final int MAX_PDU = 16384;

    static final int C_STORE_RQ = 0x0001;
    static final int C_STORE_RSP = 0x8001;
    static final int C_ECHO_RQ = 0x0030;
    static final int C_ECHO_RSP = 0x8030;
    /**
     * Value of command element 0800 that marks a command with no data set after it; readMessage
     * waits for a data set whenever 0800 holds anything else or is absent.
     */
    static final int NO_DATASET = 0x0101;

    private DicomLink() {
    }

    /** A presentation context: its id, abstract syntax and transfer syntaxes (the accepted one after negotiation). */
    static final class Context {
        final int id;
        final String abstractSyntax;
        final List<String> transferSyntaxes;
        /**
         * Result byte of the context, where 0 means accepted; the listener sets it, contexts()
         * reads it back from a body, and associateAccept writes it into each item.
         */
        int result;

        Context(int id, String abstractSyntax, List<String> transferSyntaxes) {
            this.id = id;
            this.abstractSyntax = abstractSyntax;
            this.transferSyntaxes = transferSyntaxes;
        }
    }

    /** A received PDU. */
    static final class Pdu {
        final int type;
        final byte[] body;

        Pdu(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A DIMSE message: its context, command elements and data set (null when none). */
    static final class Message {
        final int contextId;
        final Map<Integer, byte[]> command;
        final byte[] dataset;

        Message(int contextId, Map<Integer, byte[]> command, byte[] dataset) {
            this.contextId = contextId;
            this.command = command;
            this.dataset = dataset;
        }

        /**
         * Reads a command value as an unsigned little-endian number: four or more bytes are read
         * as an int, otherwise two bytes as an unsigned short, so bytes 01 80 give 0x8001 (32769);
         * a missing element gives -1.
         */
        int getInt(int element) {
            byte[] value = command.get(element);
            if (value == null) {
                return -1;
            }
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            return value.length >= 4 ? buffer.getInt() : buffer.getShort() & 0xffff;
        }

        /**
         * NUL padding and surrounding whitespace are removed, so "1.2.3\0" gives "1.2.3"; a
         * missing element gives null.
         */
        String getString(int element) {
            byte[] value = command.get(element);
            return value == null ? null : new String(value, StandardCharsets.US_ASCII).replace("\0", "").trim();
        }
    }

    /**
     * Header is the type byte, a reserved zero byte and the body length as a four-byte big-endian
     * int (DataOutputStream's order); the flush sends the PDU at once instead of leaving it in a
     * buffered stream.
     */
    static void writePdu(DataOutputStream out, int type, byte[] body) throws IOException {
        out.writeByte(type);
        out.writeByte(0);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /**
     * Only P-DATA bodies (type 0x04) are capped at MAX_PDU; other types may have any non-negative
     * length. A body shorter than its declared length raises EOFException instead of being
     * returned partly read.
     */
    static Pdu readPdu(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        in.readUnsignedByte();
        int length = in.readInt();
        if (length < 0 || (type == 0x04 && length > MAX_PDU)) {
            throw new IOException("Invalid PDU length: " + length);
        }
        byte[] body = in.readNBytes(length);
        if (body.length != length) {
            throw new java.io.EOFException();
        }
        return new Pdu(type, body);
    }

    /**
     * One item 0x20 per context holds the context id, three reserved bytes, an abstract syntax
     * sub-item 0x30 and one sub-item 0x40 per proposed transfer syntax; the id is cast to a byte,
     * so only 0 to 255 survive.
     */
    static byte[] associateRequest(String called, String calling, List<Context> contexts) {
        ByteArrayOutputStream body = header(called, calling);
        for (Context context : contexts) {
            ByteArrayOutputStream item = new ByteArrayOutputStream();
            item.writeBytes(new byte[] {(byte) context.id, 0, 0, 0});
            item.writeBytes(item(0x30, ascii(context.abstractSyntax)));
            for (String syntax : context.transferSyntaxes) {
                item.writeBytes(item(0x40, ascii(syntax)));
            }
            body.writeBytes(item(0x20, item.toByteArray()));
        }
        body.writeBytes(userInformation());
        return body.toByteArray();
    }

    /**
     * Item 0x21 carries the result in its third byte. An accepted context sends its first transfer
     * syntax, which the listener has cut down to the chosen one. A rejected context still gets a
     * transfer syntax sub-item, written as implicit little endian.
     */
    static byte[] associateAccept(String called, String calling, List<Context> contexts) {
        ByteArrayOutputStream body = header(called, calling);
        for (Context context : contexts) {
            ByteArrayOutputStream item = new ByteArrayOutputStream();
            item.writeBytes(new byte[] {(byte) context.id, 0, (byte) context.result, 0});
            item.writeBytes(item(0x40, ascii(context.result == 0 ? context.transferSyntaxes.get(0) : IMPLICIT_LITTLE_ENDIAN)));
            body.writeBytes(item(0x21, item.toByteArray()));
        }
        body.writeBytes(userInformation());
        return body.toByteArray();
    }

    /**
     * Fixed part shared by request and accept: protocol version 1 plus a reserved pair, two
     * 16-byte AE titles and 32 reserved zero bytes. That makes 4 + 16 + 16 + 32 = 68 bytes, then
     * the application context item 0x10.
     */
    private static ByteArrayOutputStream header(String called, String calling) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(new byte[] {0, 1, 0, 0});
        body.writeBytes(aeTitle(called));
        body.writeBytes(aeTitle(calling));
        body.writeBytes(new byte[32]);
        body.writeBytes(item(0x10, ascii(APPLICATION_CONTEXT)));
        return body;
    }

    /**
     * Sub-item 0x51 holds MAX_PDU as four big-endian bytes (ByteBuffer's default order) and 0x52
     * holds the implementation class UID, both inside item 0x50.
     */
    private static byte[] userInformation() {
        ByteArrayOutputStream user = new ByteArrayOutputStream();
        user.writeBytes(item(0x51, ByteBuffer.allocate(4).putInt(MAX_PDU).array()));
        user.writeBytes(item(0x52, ascii(IMPLEMENTATION_CLASS_UID)));
        return item(0x50, user.toByteArray());
    }

    /** The called and calling AE titles of an A-ASSOCIATE-RQ or -AC body. */
    static String[] aeTitles(byte[] body) {
        // The called title is in bytes 4 to 19 and the calling title in bytes 20 to 35; trim
        // removes their space padding.
        return new String[] {new String(body, 4, 16, StandardCharsets.US_ASCII).trim(),
            new String(body, 20, 16, StandardCharsets.US_ASCII).trim()};
    }

    /**
     * The presentation contexts of an association body: for a request (items 0x20) the proposed
     * syntaxes, for an accept (items 0x21) the result and the accepted transfer syntax.
     */
    static List<Context> contexts(byte[] body) {
        List<Context> contexts = new ArrayList<>();
        // Scanning starts right after the 68-byte fixed header (see header()). Each item is
        // skipped by its two-byte big-endian length, and items other than 0x20 and 0x21, such as
        // the application context and user information, are passed over.
        int offset = 68;
        while (offset + 4 <= body.length) {
            int type = body[offset] & 0xff;
            int length = ((body[offset + 2] & 0xff) << 8) | (body[offset + 3] & 0xff);
            if (type == 0x20 || type == 0x21) {
                String abstractSyntax = null;
                List<String> syntaxes = new ArrayList<>();
                // Sub-items start after the four-byte item header and the four bytes of context
                // id, reserved, result and reserved, hence offset + 8; they end at offset + 4 +
                // length.
                int sub = offset + 8;
                while (sub + 4 <= offset + 4 + length) {
                    int subType = body[sub] & 0xff;
                    int subLength = ((body[sub + 2] & 0xff) << 8) | (body[sub + 3] & 0xff);
                    String value = new String(body, sub + 4, subLength, StandardCharsets.US_ASCII).replace("\0", "").trim();
                    if (subType == 0x30) {
                        abstractSyntax = value;
                    } else if (subType == 0x40) {
                        syntaxes.add(value);
                    }
                    sub += 4 + subLength;
                }
                // Byte 4 of the item is the context id and byte 6 its result; in a request byte 6
                // is reserved, so result holds whatever the peer sent there until the listener
                // overwrites it.
                Context context = new Context(body[offset + 4] & 0xff, abstractSyntax, syntaxes);
                context.result = body[offset + 6] & 0xff;
                contexts.add(context);
            }
            offset += 4 + length;
        }
        return contexts;
    }

    /** Sends a command or data set in P-DATA-TF PDUs no longer than the maximum PDU length. */
    static void sendPData(DataOutputStream out, int contextId, boolean command, byte[] data) throws IOException {
        // Each PDU carries one PDV, with 12 bytes of overhead: the 6-byte PDU header, 4-byte PDV
        // length, context id and control header. A 40000-byte value therefore goes out as 16372,
        // 16372 and 7256 bytes, and only the last is flagged as last.
        int chunk = MAX_PDU - 12;
        int offset = 0;
        // A do-while so that an empty value still sends one zero-length PDV flagged as last, which
        // the receiver needs to close the fragment sequence.
        do {
            int length = Math.min(chunk, data.length - offset);
            boolean last = offset + length >= data.length;
            ByteBuffer pdv = ByteBuffer.allocate(6 + length);
            // The PDV length counts the context id and control header bytes as well as the data.
            pdv.putInt(2 + length);
            pdv.put((byte) contextId);
            // Bit 0 marks a command fragment and bit 1 the last fragment, so a final command
            // fragment has the value 3.
            pdv.put((byte) ((command ? 1 : 0) | (last ? 2 : 0)));
            pdv.put(data, offset, length);
            writePdu(out, 0x04, pdv.array());
            offset += length;
        } while (offset < data.length);
    }

    /**
     * Reads the next DIMSE message; null when the peer released or aborted the association
     * instead (a release request is answered).
     */
    static Message readMessage(DataInputStream in, DataOutputStream out) throws IOException {
        // Command and data set fragments are collected in separate buffers until both are
        // complete; a command whose 0800 element says no data set is complete once its last
        // fragment arrives. The release reply is PDU 0x06 with four reserved zero bytes, and any
        // PDU other than P-DATA ends the loop without a reply.
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        ByteArrayOutputStream dataset = new ByteArrayOutputStream();
        int contextId = 0;
        boolean commandDone = false;
        boolean datasetDone = false;
        Map<Integer, byte[]> elements = null;
        while (!commandDone || !datasetDone) {
            Pdu pdu = readPdu(in);
            if (pdu.type == 0x05) {
                writePdu(out, 0x06, new byte[4]);
                return null;
            }
            if (pdu.type != 0x04) {
                return null;
            }
            int offset = 0;
            // A PDU may hold several PDVs. Each PDV length includes its two header bytes, so
            // length - 2 data bytes are copied from offset + 6 and the next PDV starts at offset +
            // 4 + length.
            while (offset + 6 <= pdu.body.length) {
                int length = ByteBuffer.wrap(pdu.body, offset, 4).getInt();
                contextId = pdu.body[offset + 4] & 0xff;
                int header = pdu.body[offset + 5] & 0xff;
                boolean isCommand = (header & 1) != 0;
                boolean last = (header & 2) != 0;
                (isCommand ? command : dataset).write(pdu.body, offset + 6, length - 2);
                if (isCommand && last) {
                    commandDone = true;
                    // The command is decoded as soon as its last fragment arrives, because element
                    // 0800 decides whether a data set must still be read.
                    elements = decodeCommand(command.toByteArray());
                    byte[] type = elements.get(0x0800);
                    datasetDone = type != null && (ByteBuffer.wrap(type).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff) == NO_DATASET;
                } else if (!isCommand && last) {
                    datasetDone = true;
                }
                offset += 4 + length;
            }
        }
        // An empty data set buffer becomes null, so dataset is null both when none was sent and
        // when a zero-length one was sent; contextId is that of the last PDV read.
        return new Message(contextId, elements, dataset.size() == 0 ? null : dataset.toByteArray());
    }

    /**
     * Parses implicit VR little endian elements: group (ignored), element, four-byte length,
     * value. The map is keyed by element number alone and keeps wire order, and a repeated element
     * overwrites the earlier value. A length past the end is cut to the bytes left, and a tail
     * shorter than 8 bytes is dropped.
     */
    static Map<Integer, byte[]> decodeCommand(byte[] bytes) {
        Map<Integer, byte[]> elements = new LinkedHashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 8) {
            buffer.getShort();
            int element = buffer.getShort() & 0xffff;
            int length = buffer.getInt();
            byte[] value = new byte[Math.min(length, buffer.remaining())];
            buffer.get(value);
            elements.put(element, value);
        }
        return elements;
    }

    /** A command set of the given elements (element number to value), with its group length. */
    static byte[] encodeCommand(Map<Integer, byte[]> elements) {
        // The elements are encoded first so their size is known; the group length element then
        // goes before them and counts only the bytes that follow it. For example, one two-byte
        // element gives 8 + 2 = 10.
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> element : elements.entrySet()) {
            writeElement(rest, element.getKey(), element.getValue());
        }
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        writeElement(command, 0x0000, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(rest.size()).array());
        command.writeBytes(rest.toByteArray());
        return command.toByteArray();
    }

    /**
     * Implicit VR header in group 0000: group, element and four-byte length, all little-endian,
     * then the value exactly as given.
     */
    private static void writeElement(ByteArrayOutputStream out, int element, byte[] value) {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) 0);
        header.putShort((short) element);
        header.putInt(value.length);
        out.writeBytes(header.array());
        out.writeBytes(value);
    }

    /**
     * Only the low 16 bits are kept, written little-endian.
     */
    static byte[] us(int value) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array();
    }

    /** A UID or AE title value padded to even length (with NUL for UIDs, space otherwise). */
    static byte[] text(String value, boolean uid) {
        // Example: "1.2.3" has 5 bytes and becomes 6, ending in a NUL byte; an even-length value
        // comes back unpadded.
        byte[] bytes = ascii(value);
        if (bytes.length % 2 == 0) {
            return bytes;
        }
        byte[] padded = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        padded[bytes.length] = uid ? 0 : (byte) ' ';
        return padded;
    }

    static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Item layout: type, reserved zero, a two-byte big-endian length (ByteBuffer's default order),
     * then the value.
     */
    private static byte[] item(int type, byte[] value) {
        ByteBuffer item = ByteBuffer.allocate(4 + value.length);
        item.put((byte) type);
        item.put((byte) 0);
        item.putShort((short) value.length);
        item.put(value);
        return item.array();
    }

    /**
     * Always 16 bytes padded with spaces; null counts as empty and longer titles are cut, so a
     * 20-character title loses its last 4 characters.
     */
    private static byte[] aeTitle(String title) {
        byte[] padded = new byte[16];
        java.util.Arrays.fill(padded, (byte) ' ');
        byte[] text = ascii(title == null ? "" : title);
        System.arraycopy(text, 0, padded, 0, Math.min(16, text.length));
        return padded;
    }

    /** A Part 10 file split into its meta information and its data set. */
    static final class Part10 {
        final String sopClassUid;
        final String sopInstanceUid;
        final String transferSyntax;
        final byte[] dataset;

        Part10(String sopClassUid, String sopInstanceUid, String transferSyntax, byte[] dataset) {
            this.sopClassUid = sopClassUid;
            this.sopInstanceUid = sopInstanceUid;
            this.transferSyntax = transferSyntax;
            this.dataset = dataset;
        }
    }

    /** Reads the file meta information (explicit VR little endian) and the data set bytes after it. */
    static Part10 readPart10(java.io.File file) throws IOException {
        // The file must have the 128-byte preamble followed by "DICM". Group 0002 is read as
        // explicit VR little endian, and at the first tag of another group the buffer is rewound
        // so the data set begins with that tag. OB, OW, UN, SQ and UT take two reserved bytes and
        // a four-byte length; other VRs take a two-byte length. A length running past the end
        // makes buffer.get throw BufferUnderflowException.
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        if (bytes.length < 132 || !"DICM".equals(new String(bytes, 128, 4, StandardCharsets.US_ASCII))) {
            throw new IOException("Not a DICOM Part 10 file: " + file);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(132);
        Map<Integer, String> meta = new LinkedHashMap<>();
        while (buffer.remaining() >= 8) {
            int start = buffer.position();
            int group = buffer.getShort() & 0xffff;
            if (group != 0x0002) {
                buffer.position(start);
                break;
            }
            int element = buffer.getShort() & 0xffff;
            String vr = new String(new byte[] {buffer.get(), buffer.get()}, StandardCharsets.US_ASCII);
            int length;
            if ("OB".equals(vr) || "OW".equals(vr) || "UN".equals(vr) || "SQ".equals(vr) || "UT".equals(vr)) {
                buffer.getShort();
                length = buffer.getInt();
            } else {
                length = buffer.getShort() & 0xffff;
            }
            byte[] value = new byte[length];
            buffer.get(value);
            meta.put(element, new String(value, StandardCharsets.US_ASCII).replace("\0", "").trim());
        }
        byte[] dataset = new byte[buffer.remaining()];
        buffer.get(dataset);
        // Meta elements 0002, 0003 and 0010 give the SOP class, SOP instance and transfer syntax
        // UIDs; any of them is null when absent.
        return new Part10(meta.get(0x0002), meta.get(0x0003), meta.get(0x0010), dataset);
    }

    /** Writes a Part 10 file: preamble, file meta information, then the data set as received. */
    static void writePart10(java.io.File file, String sopClassUid, String sopInstanceUid, String transferSyntax, byte[] dataset)
            throws IOException {
        // Meta elements are built first so that the group length element (0000, UL) can go before
        // them and count exactly their bytes. The version element 00 01 is the only OB value and
        // so the only long-form header.
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        metaElement(meta, 0x0001, "OB", new byte[] {0, 1});
        metaElement(meta, 0x0002, "UI", text(sopClassUid, true));
        metaElement(meta, 0x0003, "UI", text(sopInstanceUid, true));
        metaElement(meta, 0x0010, "UI", text(transferSyntax, true));
        metaElement(meta, 0x0012, "UI", text(IMPLEMENTATION_CLASS_UID, true));
        // The data set is written unchanged after the 128 zero bytes and "DICM"; closing the
        // buffered stream flushes it.
        try (java.io.OutputStream out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file))) {
            out.write(new byte[128]);
            out.write(ascii("DICM"));
            ByteArrayOutputStream groupLength = new ByteArrayOutputStream();
            metaElement(groupLength, 0x0000, "UL", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(meta.size()).array());
            out.write(groupLength.toByteArray());
            out.write(meta.toByteArray());
            out.write(dataset);
        }
    }

    /**
     * The OB header takes 12 bytes (VR, two reserved zero bytes, four-byte length); the other VRs
     * passed here, UI and UL, take 8 bytes (VR and two-byte length).
     */
    private static void metaElement(ByteArrayOutputStream out, int element, String vr, byte[] value) {
        boolean longForm = "OB".equals(vr);
        ByteBuffer header = ByteBuffer.allocate(longForm ? 12 : 8).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) 2);
        header.putShort((short) element);
        header.put(ascii(vr));
        if (longForm) {
            header.putShort((short) 0);
            header.putInt(value.length);
        } else {
            header.putShort((short) value.length);
        }
        out.writeBytes(header.array());
        out.writeBytes(value);
    }
}
