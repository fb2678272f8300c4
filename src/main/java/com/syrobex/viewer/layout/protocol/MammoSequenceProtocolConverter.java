package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

/**
 * Turns generated mammography step definitions into protocol steps hung in one anatomical
 * orientation. The generated steps share one fixed protocol id, so their step indices stay the same
 * from one realization to the next.
 */
public final class MammoSequenceProtocolConverter {
    static final UUID GENERATED_MAMMOGRAPHY_STEPS_ID =
            UUID.nameUUIDFromBytes("generated mammography steps".getBytes(StandardCharsets.UTF_8));

    private final AnatomicalOrientation mOrientation;

    private MammoSequenceProtocolConverter(AnatomicalOrientation orientation) {
        mOrientation = Objects.requireNonNull(orientation);
    }

    public static MammoSequenceProtocolConverter create(AnatomicalOrientation orientation) {
        return new MammoSequenceProtocolConverter(orientation == null ? AnatomicalOrientation.VENTRAL : orientation);
    }

    /** @return the step, or null when the definition yields none */
    public ProtocolStep convert(StepDefinition definition, int logicalStepIndex) {
        return definition.toProtocolStep(GENERATED_MAMMOGRAPHY_STEPS_ID, logicalStepIndex, mOrientation);
    }
}
