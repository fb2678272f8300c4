package com.syrobex.viewer.layout.protocol;

import java.util.Set;
import java.util.UUID;

/**
 * A step of a sequence protocol, either with fixed views ({@link BasicProtocolStep}) or generated
 * from the studies ({@link DynamicProtocolStep}).
 */
public interface ProtocolStep {

    UUID getProtocolId();

    int getLogicalStepIndex();

    Set<StepOption> getStepOptions();
}
