/*
 * Immutable stored form of a sequence protocol. Id, name and modality must be non-null, and both
 * step-definition lists are copied into unmodifiable lists. Equality and hashing cover all five
 * fields, so two definitions match only when their ids, names, modalities and both step lists are
 * equal element by element in order.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The stored definition of a sequence protocol: its id, name, modality, and the step definitions
 * of its normal and comparison sequences.
 */
public class SequenceProtocolDefinition {
    private final UUID mUniqueId;
    private final String mName;
    private final LogicalModality mModality;
    private final List<StepDefinition> mSteps;
    private final List<StepDefinition> mComparisonSteps;

    public SequenceProtocolDefinition(UUID uniqueId, String name, LogicalModality modality,
            List<StepDefinition> steps, List<StepDefinition> comparisonSteps) {
        // These null checks run at construction, so equals, hashCode and toString can dereference
        // the three fields without checks. A null list also fails, in the ArrayList copy.
        mUniqueId = Objects.requireNonNull(uniqueId);
        mName = Objects.requireNonNull(name);
        mModality = Objects.requireNonNull(modality);
        mSteps = Collections.unmodifiableList(new ArrayList<>(steps));
        mComparisonSteps = Collections.unmodifiableList(new ArrayList<>(comparisonSteps));
    }

    public UUID getUniqueId() {
        return mUniqueId;
    }

    public String getName() {
        return mName;
    }

    public LogicalModality getModality() {
        return mModality;
    }

    public List<StepDefinition> getSteps() {
        return mSteps;
    }

    public List<StepDefinition> getComparisonSteps() {
        return mComparisonSteps;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SequenceProtocolDefinition)) {
            return false;
        }
        SequenceProtocolDefinition other = (SequenceProtocolDefinition) o;
        // Equality is by value, not by id alone. Two definitions with the same id but a renamed
        // protocol or a reordered step list are unequal, and step comparison relies on
        // StepDefinition.equals.
        return mUniqueId.equals(other.mUniqueId) && mName.equals(other.mName) && mModality.equals(other.mModality)
                && mSteps.equals(other.mSteps) && mComparisonSteps.equals(other.mComparisonSteps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUniqueId, mName, mModality, mSteps, mComparisonSteps);
    }

    @Override
    public String toString() {
        // Only the normal steps are counted. For example, a definition named "Chest" with four
        // steps prints "Chest (<modality name>, 4 steps)".
        return mName + " (" + mModality.getName() + ", " + mSteps.size() + " steps)";
    }
}
