package com.syrobex.lib.desktoputilities.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes site postfixes off the end of identifiers (patient ids, accession numbers) that the
 * archive extends with a postfix per site. The configured postfixes are given as one list
 * separated by commas, semicolons or blanks.
 */
public class PostFixStripper {
    private final List<String> postFixes = new ArrayList<>();

    public PostFixStripper(String postFixIdentifiers) {
        if (postFixIdentifiers != null) {
            for (String postFix : postFixIdentifiers.split("[,;\\s]+")) {
                if (!postFix.isEmpty()) {
                    postFixes.add(postFix);
                }
            }
        }
    }

    /**
     * @return the identifier without the first configured postfix it ends with
     */
    public String stripPostFix(String identifier) {
        if (identifier == null) {
            return null;
        }
        for (String postFix : postFixes) {
            if (identifier.length() > postFix.length() && identifier.endsWith(postFix)) {
                return identifier.substring(0, identifier.length() - postFix.length());
            }
        }
        return identifier;
    }

    /**
     * @return the identifier without the given postfix when it ends with it, otherwise without a
     *         configured postfix
     */
    public String stripPostFix(String identifier, String postFix) {
        if (postFix != null && !postFix.isEmpty() && identifier != null && identifier.endsWith(postFix)) {
            return strip(identifier, postFix);
        }
        return stripPostFix(identifier);
    }

    /**
     * @return the value without the postfix when it ends with it, otherwise the value
     */
    public static String strip(String value, String postFix) {
        if (value == null || postFix == null || postFix.isEmpty() || !value.endsWith(postFix)) {
            return value;
        }
        return value.substring(0, value.length() - postFix.length());
    }
}
