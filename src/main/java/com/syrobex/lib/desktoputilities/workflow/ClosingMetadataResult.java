package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

/**
 * The answer to a closing confirmation: what the user must be told before closing.
 */
public interface ClosingMetadataResult {

    List<ClosingMetadata> getClosingMetadata();
}
