package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;

import java.util.Optional;

/**
 * Reads the outcome of a command from an event on the bus; empty when the event is not the
 * command's.
 */
@FunctionalInterface
public interface OutcomeMatcher {
    Optional<Outcome> apply(Object event);
}
