package com.syrobex.viewer.layout.protocol.capture.reformat;

import com.syrobex.viewer.layout.protocol.ReformatData;

import java.util.Optional;

/**
 * Reads the reformat of an existing protocol view back into capture data.
 */
public final class ReformatOptionsDataUtils {

    private ReformatOptionsDataUtils() {
    }

    /** Empty when the view is not reformatted. */
    public static Optional<ReformatOptionsData> buildReformatOptionsData(ReformatData reformatData) {
        return reformatData == null ? Optional.empty() : Optional.of(new ReformatOptionsData(reformatData));
    }
}
