/*
 * Holds what a generated step needs before realization: the protocol id, which kind of generated
 * step it is, the anatomical orientation to hang in, its options and its logical index. It keeps
 * no views. A realizer builds them from the studies when the protocol is realized.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * A protocol step whose views are generated from the loaded studies when the protocol is realized.
 */
public class DynamicProtocolStep implements ProtocolStep {
    private final UUID mProtocolId;
    private final DynamicStepId mStepId;
    private final AnatomicalOrientation mOrientation;
    private final Set<StepOption> mStepOptions;
    private final int mLogicalStepIndex;

    public DynamicProtocolStep(UUID protocolId, DynamicStepId stepId, AnatomicalOrientation orientation,
            Set<StepOption> stepOptions, int logicalStepIndex) {
        mProtocolId = protocolId;
        mStepId = stepId;
        mOrientation = orientation;
        // EnumSet.copyOf throws on an empty set that is not an EnumSet, so empty input takes
        // noneOf. The step keeps its own copy of the caller's set.
        mStepOptions = stepOptions.isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(stepOptions);
        mLogicalStepIndex = logicalStepIndex;
    }

    @Override
    public UUID getProtocolId() {
        return mProtocolId;
    }

    public DynamicStepId getStepId() {
        return mStepId;
    }

    public AnatomicalOrientation getOrientation() {
        return mOrientation;
    }

    @Override
    public Set<StepOption> getStepOptions() {
        // A read-only view of the step's own option set.
        return Collections.unmodifiableSet(mStepOptions);
    }

    @Override
    public int getLogicalStepIndex() {
        return mLogicalStepIndex;
    }

    @Override
    public String toString() {
        return "DynamicProtocolStep " + mLogicalStepIndex + " " + mStepId;
    }
}
