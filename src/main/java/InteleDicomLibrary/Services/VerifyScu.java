/*
 * Checks that a DICOM node is reachable and answers by running one full verification exchange over
 * a plain TCP socket. ping() sends an associate request built by associateRequest(), then looks
 * for an accepted presentation context in the reply. It then sends a C-ECHO command in one P-DATA
 * PDU, reads the response fragments until the last command fragment, and checks its status.
 * Finally it sends a release request. Every PDU goes through writePdu and readPdu, which frame the
 * body with a type byte, a reserved byte and a 4-byte big-endian length. Any I/O failure or
 * timeout is logged and reported as false.
 */
package InteleDicomLibrary.Services;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Verification service class user: opens an association with a DICOM node, sends a C-ECHO and
 * releases the association (DICOM PS3.7 and PS3.8, implicit VR little endian).
 */
public class VerifyScu {

    private static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    private static final String VERIFICATION_SOP_CLASS = "1.2.840.10008.1.1";
    private static final String IMPLICIT_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    private static final String IMPLEMENTATION_CLASS_UID = "1.2.826.0.1.3680043.10.1049.1";
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Offered to the peer as this side's maximum PDU length, and also the cap readPdu puts on
     * incoming P-DATA bodies.
     */
    private static final int MAX_PDU_LENGTH = 16384;

    private final DicomConnectionParameters connection;

    public VerifyScu(DicomConnectionParameters connection) {
        this.connection = connection;
    }

    /**
     * @return true when the node accepted the association and answered the C-ECHO with success
     */
    public boolean ping() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(connection.getHost(), connection.getPort()), TIMEOUT_MILLIS);
            // Each later read fails with an IOException after this long without data, which ping()
            // turns into false.
            socket.setSoTimeout(TIMEOUT_MILLIS);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());

            writePdu(out, 0x01, associateRequest());
            // A reply of another type, such as a rejection or an abort, comes back as null.
            byte[] answer = readPdu(in, 0x02);
            if (answer == null || !presentationContextAccepted(answer)) {
                DebugUtilities.printTrace("C-ECHO: association refused by " + connection);
                return false;
            }
            writePdu(out, 0x04, echoRequest());
            boolean success = echoSucceeded(in);
            // The release request body is 4 reserved zero bytes. The release reply is read but its
            // type is not checked, so success depends only on the echo.
            writePdu(out, 0x05, new byte[4]);
            readPdu(in, 0x06);
            return success;
        } catch (IOException e) {
            DebugUtilities.printException("C-ECHO to " + connection + " failed", e);
            return false;
        }
    }

    private byte[] associateRequest() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Protocol version 1 as a 2-byte big-endian value, then 2 reserved bytes.
        body.write(0);
        body.write(1);
        body.write(0);
        body.write(0);
        body.writeBytes(aeTitle(connection.getCalledAeTitle()));
        body.writeBytes(aeTitle(connection.getCallingAeTitle()));
        // Reserved bytes. Together with the fields before them this makes the fixed header 68
        // bytes long, and presentationContextAccepted starts scanning items after it.
        body.writeBytes(new byte[32]);
        body.writeBytes(item(0x10, ascii(APPLICATION_CONTEXT)));
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        // Presentation context ID 1 followed by 3 reserved bytes. presentationContextAccepted
        // expects this same ID back.
        context.writeBytes(new byte[] {1, 0, 0, 0});
        context.writeBytes(item(0x30, ascii(VERIFICATION_SOP_CLASS)));
        context.writeBytes(item(0x40, ascii(IMPLICIT_LITTLE_ENDIAN)));
        body.writeBytes(item(0x20, context.toByteArray()));
        ByteArrayOutputStream userInfo = new ByteArrayOutputStream();
        userInfo.writeBytes(item(0x51, ByteBuffer.allocate(4).putInt(MAX_PDU_LENGTH).array()));
        userInfo.writeBytes(item(0x52, ascii(IMPLEMENTATION_CLASS_UID)));
        body.writeBytes(item(0x50, userInfo.toByteArray()));
        return body.toByteArray();
    }

    private static boolean presentationContextAccepted(byte[] accept) {
        // Skips the fixed part of the accept body: 2 + 2 + 16 + 16 + 32 = 68 bytes, the same
        // layout the request writes.
        int offset = 68;
        while (offset + 4 <= accept.length) {
            int type = accept[offset] & 0xff;
            // Item lengths are 2-byte big-endian and exclude the 4-byte item header, hence the 4 +
            // length step.
            int length = ((accept[offset + 2] & 0xff) << 8) | (accept[offset + 3] & 0xff);
            if (type == 0x21 && offset + 7 < accept.length) {
                // In the presentation context item, the byte after the header must be the proposed
                // ID 1, and the byte two further on is the result, where 0 means accepted.
                return accept[offset + 4] == 1 && accept[offset + 6] == 0;
            }
            offset += 4 + length;
        }
        return false;
    }

    private static byte[] echoRequest() {
        ByteArrayOutputStream elements = new ByteArrayOutputStream();
        element(elements, 0x0002, uid(VERIFICATION_SOP_CLASS));
        element(elements, 0x0100, unsignedShort(0x0030));
        element(elements, 0x0110, unsignedShort(1));
        element(elements, 0x0800, unsignedShort(0x0101));
        byte[] rest = elements.toByteArray();
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        // The group length element holds the byte count of the elements after it. For example, the
        // UID element is 8 + 18 bytes and the three 2-byte elements are 8 + 2 each, so the value
        // is 56 and the command is 68 bytes.
        element(command, 0x0000, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(rest.length).array());
        command.writeBytes(rest);
        byte[] commandBytes = command.toByteArray();
        ByteBuffer pdv = ByteBuffer.allocate(6 + commandBytes.length);
        // The PDV item length counts the 2 header bytes plus the command, so 70 for the 68-byte
        // command above.
        pdv.putInt(2 + commandBytes.length);
        pdv.put((byte) 1);
        // Sets the two bits that echoSucceeded tests: command fragment and last fragment.
        pdv.put((byte) 0x03);
        pdv.put(commandBytes);
        return pdv.array();
    }

    /**
     * Reads the C-ECHO-RSP command and checks its Status (0000,0900) is 0.
     */
    private static boolean echoSucceeded(DataInputStream in) throws IOException {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        boolean last = false;
        while (!last) {
            byte[] data = readPdu(in, 0x04);
            if (data == null) {
                return false;
            }
            int offset = 0;
            // A PDU may carry several PDV items, and a command may span several PDUs. Fragments
            // are appended in order until one has both bits set.
            while (offset + 6 <= data.length) {
                int length = ByteBuffer.wrap(data, offset, 4).getInt();
                int header = data[offset + 5] & 0xff;
                command.write(data, offset + 6, length - 2);
                if ((header & 0x01) != 0 && (header & 0x02) != 0) {
                    last = true;
                }
                offset += 4 + length;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(command.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Walks the reassembled command as little-endian elements, each with an 8-byte
        // tag-and-length header, skipping the bodies of elements that are not the status.
        while (buffer.remaining() >= 8) {
            int group = buffer.getShort() & 0xffff;
            int element = buffer.getShort() & 0xffff;
            int length = buffer.getInt();
            if (group == 0 && element == 0x0900 && length == 2) {
                return buffer.getShort() == 0;
            }
            buffer.position(buffer.position() + length);
        }
        return false;
    }

    private static void writePdu(DataOutputStream out, int type, byte[] body) throws IOException {
        out.writeByte(type);
        out.writeByte(0);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /**
     * @return the body of the next PDU when it has the expected type; null when the peer sent
     *         another (a rejection or an abort)
     */
    private static byte[] readPdu(DataInputStream in, int expectedType) throws IOException {
        int type = in.readUnsignedByte();
        in.readUnsignedByte();
        int length = in.readInt();
        // Rejects negative lengths, and P-DATA bodies larger than was announced, before anything
        // is allocated.
        if (length < 0 || (type == 0x04 && length > MAX_PDU_LENGTH)) {
            throw new IOException("Invalid PDU length: " + length);
        }
        byte[] body = in.readNBytes(length);
        // readNBytes returns fewer bytes only when the stream ended early.
        if (body.length != length) {
            throw new java.io.EOFException();
        }
        return type == expectedType ? body : null;
    }

    private static byte[] item(int type, byte[] value) {
        ByteBuffer item = ByteBuffer.allocate(4 + value.length);
        item.put((byte) type);
        item.put((byte) 0);
        // A 2-byte big-endian length, since ByteBuffer defaults to big-endian, unlike the
        // little-endian command elements.
        item.putShort((short) value.length);
        item.put(value);
        return item.array();
    }

    private static void element(ByteArrayOutputStream out, int element, byte[] value) {
        // The group is always 0000 here, because only command elements are written.
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) 0);
        header.putShort((short) element);
        header.putInt(value.length);
        out.writeBytes(header.array());
        out.writeBytes(value);
    }

    private static byte[] unsignedShort(int value) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array();
    }

    private static byte[] uid(String uid) {
        byte[] text = ascii(uid);
        // A UID value must have an even length. An odd one gets one trailing zero byte, so a
        // 17-character UID becomes 18 bytes.
        if (text.length % 2 == 0) {
            return text;
        }
        byte[] padded = new byte[text.length + 1];
        System.arraycopy(text, 0, padded, 0, text.length);
        return padded;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] aeTitle(String title) {
        // AE titles fill exactly 16 bytes: they are trimmed, padded with spaces, and cut after 16
        // characters. Null becomes all spaces.
        byte[] result = new byte[16];
        java.util.Arrays.fill(result, (byte) ' ');
        byte[] text = ascii(title == null ? "" : title.trim());
        System.arraycopy(text, 0, result, 0, Math.min(16, text.length));
        return result;
    }
}
