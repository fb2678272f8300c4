/*
 * Holds what identifies the algorithm behind a CAD result, and is set only by the constructor.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.Collections;
import java.util.List;

/**
 * Name, version and parameters of the CAD algorithm that produced a finding or detection.
 */
public final class AlgorithmIdentification {

    private final String name;
    private final String version;
    private final List<String> parameters;

    public AlgorithmIdentification(String name, String version, List<String> parameters) {
        this.name = name;
        this.version = version;
        // A null parameter list becomes an empty one, so callers can iterate it without a null
        // check. A list that is given is kept as passed, not copied.
        this.parameters = parameters == null ? Collections.<String>emptyList() : parameters;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getParameters() {
        return parameters;
    }
}
