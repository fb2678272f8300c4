package com.syrobex.lib.dicomtools;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Makes new DICOM UIDs.
 */
public final class Uid {

    private Uid() {
    }

    /**
     * @return a new unique UID under the root 2.25 (a random UUID as a decimal number), at most
     *         44 characters, so suffixes such as ".1" still fit the 64 allowed
     */
    public static String getRandomUid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        return "2.25." + new BigInteger(1, bytes.array());
    }
}
