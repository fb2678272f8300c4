/*
 * Immutable holder of a view's reformat data, where null stands for no reformat and is exposed as
 * an empty Optional.
 */
package com.syrobex.viewer.layout.protocol.capture.reformat;

import com.syrobex.viewer.layout.protocol.ReformatData;

import java.util.Objects;
import java.util.Optional;

/**
 * The reformat captured for a protocol view, or none.
 */
public final class ReformatOptionsData {
    public static final ReformatOptionsData EMPTY_REFORMAT_OPTIONS = new ReformatOptionsData(null);

    private final ReformatData mReformatData;

    public ReformatOptionsData(ReformatData reformatData) {
        mReformatData = reformatData;
    }

    public Optional<ReformatData> getReformatData() {
        return Optional.ofNullable(mReformatData);
    }

    @Override
    public boolean equals(Object o) {
        // Two holders with null data are equal and hash to 0, so any such instance equals the
        // empty constant.
        return o instanceof ReformatOptionsData && Objects.equals(mReformatData, ((ReformatOptionsData) o).mReformatData);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mReformatData);
    }
}
