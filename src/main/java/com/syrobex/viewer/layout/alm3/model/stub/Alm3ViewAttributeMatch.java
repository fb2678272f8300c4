package com.syrobex.viewer.layout.alm3.model.stub;

import java.util.Optional;

/**
 * One value a view attribute of the library offers: a predefined match with its own term, or an
 * inline match whose term each view writes.
 */
public interface Alm3ViewAttributeMatch {

    /** The name the match is chosen by. */
    String getViewAttributeMatchName();

    /** The name shown for the match. */
    default Optional<String> getName() {
        return Optional.of(getViewAttributeMatchName());
    }

    /** Whether views using the match show it in their labels and the editor offers it. */
    boolean getDisplayMatch();
}
