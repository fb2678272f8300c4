package com.syrobex.datamodels.teachingfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Who may see a teaching file object.
 */
public enum AccessLevel {

    PRIVATE("Private"),
    GROUP("Group"),
    PUBLIC("Public");

    private final String name;

    AccessLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param accessLevels {@link AccessLevel} values
     * @return their names, in order
     */
    public static List<String> getNames(Collection<?> accessLevels) {
        List<String> names = new ArrayList<>();
        for (Object level : accessLevels) {
            names.add(((AccessLevel) level).getName());
        }
        return names;
    }
}
