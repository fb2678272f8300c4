package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.Set;
import java.util.UUID;

/**
 * The stored form of a protocol step, turned into a {@link ProtocolStep} when a protocol is loaded.
 */
public interface StepDefinition {

    Set<StepOption> getStepOptions();

    /**
     * @return the step, or null when the definition yields none for this orientation
     */
    ProtocolStep toProtocolStep(UUID protocolId, int logicalStepIndex, AnatomicalOrientation orientation);
}
