package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The automatic login kept in the launcher's preferences: the server, the user and the password,
 * the password stored encrypted.
 */
public class AutomaticLoginRecord {
    private static final String SERVER_KEY = "Server";
    private static final String USERNAME_KEY = "Username";
    private static final String PASSWORD_KEY = "Password";

    private final String server;
    private final String username;
    private final String password;

    public AutomaticLoginRecord(String server, String username, String password) {
        this.server = server;
        this.username = username;
        this.password = password;
    }

    /** Reads the record kept under the node; a missing password reads as null. */
    public static AutomaticLoginRecord fromNode(Preferences node) {
        String password = node.get(PASSWORD_KEY, null) == null ? null : LauncherPreferences.getDecrypted(node, PASSWORD_KEY);
        return new AutomaticLoginRecord(node.get(SERVER_KEY, null), node.get(USERNAME_KEY, null), password);
    }

    /** Removes the record and its node. */
    public static void remove(Preferences node) throws BackingStoreException {
        Preferences parent = node.parent();
        node.removeNode();
        if (parent != null) {
            parent.flush();
        }
    }

    public String getServer() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
