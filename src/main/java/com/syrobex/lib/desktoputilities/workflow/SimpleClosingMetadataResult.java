package com.syrobex.lib.desktoputilities.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A closing confirmation answer holding a fixed list of metadata.
 */
public class SimpleClosingMetadataResult implements ClosingMetadataResult {
    /** Nothing to tell: closing may go ahead. */
    public static final SimpleClosingMetadataResult EMPTY = new SimpleClosingMetadataResult(Collections.emptyList());

    private final List<ClosingMetadata> metadata;

    public SimpleClosingMetadataResult(List<ClosingMetadata> metadata) {
        this.metadata = Collections.unmodifiableList(new ArrayList<>(metadata));
    }

    @Override
    public List<ClosingMetadata> getClosingMetadata() {
        return metadata;
    }
}
