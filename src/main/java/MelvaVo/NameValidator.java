/*
 * Checks names the user enters for templates and profiles, and builds unique names for copies. A
 * name passes when, after trimming, it is non-empty, fits within the limit in UTF-8 bytes and is
 * not already in the given list. Validation returns a localized error text, or null when the name
 * passes. Copy names add a fixed prefix and then a numbered suffix, and shorten the original name
 * until the byte count fits.
 */
package MelvaVo;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

public final class NameValidator {    
    /**
     * Limits count UTF-8 bytes, not characters: 30 two-byte characters already reach 60.
     */
    public static final int MAX_TEMPLATE_NAME_LENGTH = 60;
    public static final int MAX_PROFILE_NAME_LENGTH = 60;
    
    private NameValidator() { }

    static final String PROFILE_PREFIX_MESSAGE = TemplateLocalization.localize("NameValidationUtilities.Profile.Prefix.Message");
    static final String TEMPLATE_PREFIX_MESSAGE = TemplateLocalization.localize("NameValidationUtilities.Template.Prefix.Message");
    
    public static String validateTemplateName(String name, List names) {
        return validateName(name, names, MAX_TEMPLATE_NAME_LENGTH, TEMPLATE_PREFIX_MESSAGE);
    }
    
    public static String validateProfileName(String name, List names) {
        return validateName(name, names, MAX_PROFILE_NAME_LENGTH, PROFILE_PREFIX_MESSAGE);
    }
    
    public static String makeTemplateCopyName(String name, List names) {
        return makeUniqueCopyName(name, names, MAX_TEMPLATE_NAME_LENGTH);
    }
    
    public static String makeProfileCopyName(String name, List names) {
        return makeUniqueCopyName(name, names, MAX_PROFILE_NAME_LENGTH);
    }

    /**
     * Returns name unchanged if it is valid, otherwise "Copy of " + name, otherwise "Copy of " +
     * name + " (2)", " (3)" and so on until the candidate is not in names. For example, with "A"
     * and "Copy of A" both taken, the result is "Copy of A (2)".
     */
    private static String makeUniqueCopyName(String name, List names, int maxLength) {
        String copyPrefix = "Copy of ";
        String potentialName = name;
        if (validateName(name, names, maxLength, "") != null) {
            potentialName = copyPrefix + name;
            if (validateName(potentialName, names, maxLength, "") != null) {
                int count = 2;
                do {
                    String suffix = " (" + count + ")";
                    // Guards the shortening loop below: if the prefix and suffix alone reached the
                    // limit, cutting the name could never make the candidate fit. With the
                    // 8-character prefix and a limit of 60, a suffix of 52 characters or more
                    // triggers this.
                    if ((suffix.length() + copyPrefix.length()) >= maxLength) {
                        throw new IllegalStateException("Suffix + prefix length is > max length. ");
                    }
                    potentialName = copyPrefix + name + suffix;
                    // Shortens a copy of the original name one char at a time, starting fresh for
                    // each count, until the whole candidate fits. A high surrogate left at the end
                    // is dropped too, so a character is never kept as half of a surrogate pair.
                    if (exceedsByteLimit(potentialName, maxLength)) {
                        String cut = name;
                        do {
                            cut = cut.substring(0, cut.length() - 1);
                            if (cut.length() > 0 && Character.isHighSurrogate(cut.charAt(cut.length() - 1))) {
                                cut = cut.substring(0, cut.length() - 1);
                            }
                            potentialName = copyPrefix + cut + suffix;
                        } while (exceedsByteLimit(potentialName, maxLength));
                    }
                    count++;
                } while (!isNameUnused(potentialName, names));
            }
        }

        return potentialName;
    }

    /**
     * The error text is formatted with prefix; makeUniqueCopyName passes an empty prefix because
     * it only tests the result for null. The trimmed name is what gets checked, so " A " is
     * rejected when "A" is already in names.
     */
    private static String validateName(String name, List names, int maxLength, String prefix) {
        if (name != null) {
            name = name.trim();
        }
        if (name == null || name.length() == 0) {
            return MessageFormat.format(
                    TemplateLocalization.localize("NameValidationUtilities.NameCannotBeEmpty.Message"), prefix);
        }
        else if (exceedsByteLimit(name, maxLength)) {
            return MessageFormat.format(TemplateLocalization.localize("NameValidationUtilities.NameTooLong.Message"), prefix);
        }
        else if (!isNameUnused(name, names)) {
            return MessageFormat.format(
                    TemplateLocalization.localize("NameValidationUtilities.NameAlreadyExists.Message"), prefix);
        }
        else {
            return null;
        }
    }

    /**
     * Counts encoded bytes: for example, 31 copies of "é" take 62 bytes and fail a 60-byte limit.
     */
    private static boolean exceedsByteLimit(String name, int maxLength) {
        boolean tooLong;
        try {
            tooLong = name.getBytes("UTF-8").length > maxLength;
        }
        catch (UnsupportedEncodingException uee) {
            // every Java platform supports UTF-8, so this is not expected
            tooLong = true;
        }
        return tooLong;
    }

    /**
     * Exact, case-sensitive match via List.contains, so "a" and "A" count as different names; a
     * null list throws NullPointerException.
     */
    private static boolean isNameUnused(String name, List names) {
        return !names.contains(name);
    }

}
