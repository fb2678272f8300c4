package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;

import java.util.List;

/**
 * The alternate patient ID list of a study whose archive reported no alternate IDs; search
 * columns show it as unknown ("?").
 */
public final class EmptyPatientIds {
    public static final List<ScopedPatientId> EMPTY = ImmutableList.of();

    private EmptyPatientIds() {
    }
}
