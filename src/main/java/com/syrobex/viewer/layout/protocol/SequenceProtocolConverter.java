/*
 * Converts stored definitions into SequenceProtocols and back. convert turns the normal and
 * comparison step definitions into steps by calling each definition's toProtocolStep with the
 * protocol id, the step's position and the orientation, and it drops null results.
 * convertToStepDefinitionList goes the other way for the normal steps only and rebuilds just basic
 * and dynamic steps. The protocol index is only stored and returned.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Converts between stored protocol definitions and the protocols the viewer realizes, hanging
 * mammography steps in the given anatomical orientation.
 */
public class SequenceProtocolConverter {
    private final AnatomicalOrientation mAnatomicalOrientation;
    private final int mProtocolIndex;

    public SequenceProtocolConverter(AnatomicalOrientation anatomicalOrientation, int protocolIndex) {
        mAnatomicalOrientation = anatomicalOrientation;
        mProtocolIndex = protocolIndex;
    }

    public SequenceProtocol convert(SequenceProtocolDefinitionWrapper wrapper) {
        SequenceProtocolDefinition definition = wrapper.getProtocolDefinition();
        UUID id = definition.getUniqueId();
        // Both sequences are numbered from 0 under the same protocol id. Step 0 of the normal
        // sequence and step 0 of the comparison sequence therefore carry the same id and index.
        return new SequenceProtocol(wrapper, convertSteps(id, definition.getSteps()),
                convertSteps(id, definition.getComparisonSteps()));
    }

    private List<ProtocolStep> convertSteps(UUID protocolId, List<StepDefinition> definitions) {
        List<ProtocolStep> steps = new ArrayList<>();
        for (int i = 0; i < definitions.size(); i++) {
            // The index is the position in the definition list, taken before any nulls are
            // dropped. Definitions A, B and C where B yields null give steps numbered 0 and 2,
            // leaving a gap.
            ProtocolStep step = definitions.get(i).toProtocolStep(protocolId, logicalIndex(i), mAnatomicalOrientation);
            if (step != null) {
                steps.add(step);
            }
        }
        return steps;
    }

    /** Steps are numbered by their position in the protocol. */
    private static int logicalIndex(int stepPosition) {
        return stepPosition;
    }

    /** The protocol's position among those shown side by side. */
    public int getProtocolIndex() {
        return mProtocolIndex;
    }

    /** The definitions of the protocol's steps, in order. */
    public List<StepDefinition> convertToStepDefinitionList(SequenceProtocol protocol) {
        List<StepDefinition> definitions = new ArrayList<>();
        for (ProtocolStep step : protocol.getSteps()) {
            // Only getSteps is read, so comparison steps are not converted back. Steps that are
            // neither basic nor dynamic add no definition, and the result can be shorter than the
            // step list.
            if (step instanceof BasicProtocolStep) {
                definitions.add(new BasicStepDefinition((BasicProtocolStep) step));
            } else if (step instanceof DynamicProtocolStep) {
                // A dynamic step's definition is rebuilt from only its step id and its step
                // options.
                definitions.add(new DynamicStepDefinition(((DynamicProtocolStep) step).getStepId(),
                        step.getStepOptions()));
            }
        }
        return definitions;
    }
}
