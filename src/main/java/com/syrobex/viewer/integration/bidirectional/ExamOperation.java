package com.syrobex.viewer.integration.bidirectional;

/**
 * A message about an exam sent to the partner program.
 */
@FunctionalInterface
public interface ExamOperation<S, E, R> {
    R apply(S sessionInfo, E exam) throws IntegrationException;
}
