package com.syrobex.viewer.layout.alm3.model.stub;

import java.util.Optional;

/**
 * One condition of a dataset type: a library match referred to, a term written for the view, or
 * a match that can't be evaluated.
 */
public interface Alm3ViewMatch {

    Alm3ViewMatchUId getUId();

    /** The name shown for the match. */
    Optional<String> getName();

    /** Why the match is as it is, where it tells more than its name. */
    Optional<String> getDescription();

    /** The name the match is stored under: its name, or its id when it has none. */
    default String getPersistenceName() {
        return getName().orElse(getUId().getPersistenceUId());
    }

    /** Hash of the condition alone, consistent with {@link #equalsIgnoreUid}. */
    int hashCodeIgnoreUid();

    /** True when the other match sets the same condition, whatever its id. */
    boolean equalsIgnoreUid(Alm3ViewMatch other);
}
