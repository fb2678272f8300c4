/*
 * A sequence protocol pairs its stored definition wrapper with the steps already converted from
 * it. Id, name and modality are read through the wrapper on every call. Both step lists are copied
 * into unmodifiable lists at construction, and comparison with priors falls back to the normal
 * steps when no comparison steps exist.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Protocol;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A protocol made of a sequence of steps (and a sequence used when comparing with priors), loaded
 * from its stored definition.
 */
public class SequenceProtocol implements Protocol {
    private final SequenceProtocolDefinitionWrapper mDefinitionWrapper;
    private final List<ProtocolStep> mSteps;
    private final List<ProtocolStep> mComparisonSteps;

    public SequenceProtocol(SequenceProtocolDefinitionWrapper definitionWrapper, List<ProtocolStep> steps,
            List<ProtocolStep> comparisonSteps) {
        mDefinitionWrapper = definitionWrapper;
        // Copying protects the protocol from later changes to the caller's lists. A null list
        // throws NullPointerException from the ArrayList constructor.
        mSteps = Collections.unmodifiableList(new ArrayList<>(steps));
        mComparisonSteps = Collections.unmodifiableList(new ArrayList<>(comparisonSteps));
    }

    public SequenceProtocolDefinitionWrapper getSequenceProtocolDefinitionWrapper() {
        return mDefinitionWrapper;
    }

    public SequenceProtocolDefinition getDefinition() {
        return mDefinitionWrapper.getProtocolDefinition();
    }

    @Override
    public UUID getUniqueId() {
        return getDefinition().getUniqueId();
    }

    @Override
    public String getName() {
        return getDefinition().getName();
    }

    @Override
    public LogicalModality getLogicalModality() {
        return getDefinition().getModality();
    }

    public List<ProtocolStep> getSteps() {
        return mSteps;
    }

    /** The comparison sequence, or the normal one when the protocol defines none. */
    public List<ProtocolStep> getComparisonSteps() {
        // For example, a protocol with three steps and an empty comparison list returns those
        // three steps for priors as well.
        return mComparisonSteps.isEmpty() ? mSteps : mComparisonSteps;
    }

    @Override
    public boolean isSequence() {
        return true;
    }

    @Override
    public String toString() {
        return "SequenceProtocol " + getName();
    }
}
