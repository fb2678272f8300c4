/*
 * Converts one bookmark to and from three string entries of its preference node: write stores the
 * display name, the URL's external form and the user name, and read builds a new bookmark from
 * them.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.Bookmark;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.Preferences;

/**
 * One bookmark of the login window, kept in its own preference node.
 */
class BookmarkPreferences {
    private static final String NAME_KEY = "Display Name";
    private static final String URL_KEY = "Server URL";
    private static final String USERNAME_KEY = "Username";

    private final Preferences node;

    BookmarkPreferences(Preferences node) {
        this.node = node;
    }

    Bookmark read() throws MalformedURLException {
        // Missing entries read as empty strings, and an empty or unparsable URL throws
        // MalformedURLException, so a node without a valid URL cannot be read back.
        return new Bookmark(node.get(NAME_KEY, ""), new URL(node.get(URL_KEY, "")), node.get(USERNAME_KEY, ""));
    }

    void write(Bookmark bookmark) {
        node.put(NAME_KEY, bookmark.getDisplayName());
        // A null URL or user name is stored as an empty string, while the display name is stored
        // as it is.
        node.put(URL_KEY, bookmark.getServerUrl() == null ? "" : bookmark.getServerUrl().toExternalForm());
        node.put(USERNAME_KEY, bookmark.getUsername() == null ? "" : bookmark.getUsername());
    }
}
