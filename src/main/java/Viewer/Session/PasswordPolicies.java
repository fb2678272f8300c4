package Viewer.Session;

import com.syrobex.lib.controlfile.ControlFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The password rules of the user's server, from the control file's password policy section,
 * given to the password change procedure.
 */
public final class PasswordPolicies {

    static final String SECTION = "PasswordPolicies";

    private final Map<String, String> values;

    PasswordPolicies(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /**
     * Returns the policies of the session's server; empty if the session has no control file.
     */
    @SuppressWarnings("unchecked")
    public static PasswordPolicies forSession(ViewerSession session) {
        ControlFile controlFile = session.getControlFile();
        Map<String, String> section = controlFile == null ? null : controlFile.GetSection(SECTION);
        return new PasswordPolicies(section == null ? Collections.<String, String>emptyMap() : section);
    }

    /** Returns the value of a rule, or null if the server sets none. */
    public String get(String rule) {
        return values.get(rule);
    }

    public Map<String, String> asMap() {
        return values;
    }
}
