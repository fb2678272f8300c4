package com.syrobex.lib.controlfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * The server's control file: named sections of {@code key=value} lines.
 *
 * <pre>
 * # comment (also ; comment)
 * [MelvaVo]
 * waveletServerPort=5020
 * </pre>
 *
 * Section and key names are matched ignoring case; values are trimmed.
 */
public class ControlFile {

    private final Map<String, Map<String, String>> sections =
            new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Parses the text of a control file.
     *
     * @throws ControlFileException if there is no text, or a line is neither a section header, a
     *             setting, a comment nor blank, or a setting comes before any section
     */
    public static ControlFile parse(String text) throws ControlFileException {
        if (text == null) {
            throw new ControlFileException("No control file text");
        }
        ControlFile controlFile = new ControlFile();
        Map<String, String> section = null;
        int lineNumber = 0;
        try (BufferedReader reader = new BufferedReader(new StringReader(text))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lineNumber++;
                String trimmed = line.trim();
                if (lineNumber == 1 && trimmed.startsWith("\uFEFF")) {
                    trimmed = trimmed.substring(1).trim();
                }
                if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                    continue;
                }
                if (trimmed.startsWith("[")) {
                    if (!trimmed.endsWith("]") || trimmed.length() < 3) {
                        throw new ControlFileException("Bad section header at line " + lineNumber + ": " + trimmed);
                    }
                    String name = trimmed.substring(1, trimmed.length() - 1).trim();
                    section = controlFile.sections.get(name);
                    if (section == null) {
                        section = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                        controlFile.sections.put(name, section);
                    }
                    continue;
                }
                int equals = trimmed.indexOf('=');
                if (equals <= 0) {
                    throw new ControlFileException("Bad setting at line " + lineNumber + ": " + trimmed);
                }
                if (section == null) {
                    throw new ControlFileException("Setting outside any section at line " + lineNumber + ": " + trimmed);
                }
                section.put(trimmed.substring(0, equals).trim(), trimmed.substring(equals + 1).trim());
            }
        } catch (IOException e) {
            throw new ControlFileException("Cannot read the control file: " + e.getMessage());
        }
        return controlFile;
    }

    /** The value of the key, or null if the section or the key is missing. */
    public String GetValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    public boolean containsKey(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values != null && values.containsKey(key);
    }

    /** A modifiable copy of the section's settings, or null if the section is missing. */
    public Map<String, String> GetSection(String section) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : new LinkedHashMap<String, String>(values);
    }

    public String GetStringValue(String section, String key) {
        return GetValue(section, key);
    }

    public String GetStringValue(String section, String key, String defaultValue) {
        String value = GetValue(section, key);
        return value == null ? defaultValue : value;
    }

    /**
     * The value as a boolean ({@code true/false, yes/no, 1/0}, case ignored); a missing key gives
     * false.
     *
     * @throws NumberFormatException if the value is none of these
     */
    public boolean GetBooleanValue(String section, String key) {
        String value = GetValue(section, key);
        return value != null && parseBoolean(value, section, key);
    }

    /** As {@link #GetBooleanValue(String, String)}, with a default for a missing key. */
    public boolean GetBooleanValue(String section, String key, boolean defaultValue) {
        String value = GetValue(section, key);
        return value == null ? defaultValue : parseBoolean(value, section, key);
    }

    /**
     * @throws NumberFormatException if the key is missing or not an integer
     */
    public int GetIntValue(String section, String key) {
        return Integer.parseInt(required(section, key));
    }

    /**
     * @throws NumberFormatException if the key is missing or not an integer
     */
    public long GetLongValue(String section, String key) {
        return Long.parseLong(required(section, key));
    }

    /**
     * The value split on the separator (parts trimmed, empty ones left out), or null if the key
     * is missing.
     */
    public List<String> GetValueArray(String section, String key, String separator) {
        String value = GetValue(section, key);
        return value == null ? null : split(value, separator);
    }

    /** As {@link #GetValueArray(String, String, String)}, but a missing key gives an empty list. */
    public List<String> getStringList(String section, String key, String separator) {
        String value = GetValue(section, key);
        return value == null ? new ArrayList<String>() : split(value, separator);
    }

    /**
     * @throws ControlFileException if the key is missing or blank
     */
    public String getAndTestStringValue(String section, String key) throws ControlFileException {
        String value = GetValue(section, key);
        if (value == null || value.isEmpty()) {
            throw new ControlFileException("Missing control file setting [" + section + "] " + key);
        }
        return value;
    }

    /**
     * @throws ControlFileException if the key is missing or not a boolean
     */
    public void requireBoolean(String section, String key) throws ControlFileException {
        getBoolean(section, key);
    }

    /**
     * @throws ControlFileException if the key is missing or not a boolean
     */
    public boolean getBoolean(String section, String key) throws ControlFileException {
        String value = getAndTestStringValue(section, key);
        try {
            return parseBoolean(value, section, key);
        } catch (NumberFormatException e) {
            throw new ControlFileException(e.getMessage());
        }
    }

    /**
     * @throws ControlFileException if the key is missing or not an integer
     */
    public int requireInt(String section, String key) throws ControlFileException {
        String value = getAndTestStringValue(section, key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ControlFileException("Control file setting [" + section + "] " + key + " is not an integer: " + value);
        }
    }

    /** The value as an integer; a missing or invalid value gives the default (and is logged if invalid). */
    public int getInt(String section, String key, int defaultValue) {
        String value = GetValue(section, key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Control file setting [" + section + "] " + key + " is not an integer: " + value
                    + ". Using " + defaultValue);
            return defaultValue;
        }
    }

    /** The value as a long; a missing or invalid value gives the default (and is logged if invalid). */
    public long getLong(String section, String key, long defaultValue) {
        String value = GetValue(section, key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Control file setting [" + section + "] " + key + " is not a number: " + value
                    + ". Using " + defaultValue);
            return defaultValue;
        }
    }

    private String required(String section, String key) {
        String value = GetValue(section, key);
        if (value == null) {
            throw new NumberFormatException("Missing control file setting [" + section + "] " + key);
        }
        return value;
    }

    private static boolean parseBoolean(String value, String section, String key) {
        String text = value.trim();
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equals("1")) {
            return true;
        }
        if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no") || text.equals("0")) {
            return false;
        }
        throw new NumberFormatException("Control file setting [" + section + "] " + key + " is not a boolean: " + value);
    }

    private static List<String> split(String value, String separator) {
        List<String> parts = new ArrayList<String>();
        for (String part : value.split(java.util.regex.Pattern.quote(separator), -1)) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return parts;
    }
}
