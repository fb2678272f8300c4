/*
 * Keeps launcher settings in a java.util.prefs node: the last username, language and branding
 * type, the offline flag, bookmarks, the automatic login record, encrypted command-line arguments
 * and encrypted per-user MFA token times. Instance methods synchronize on this object, while the
 * static encrypt and decrypt helpers lock on the class. Bookmarks live as child nodes "0", "1",
 * ... under "Bookmarks" and are rewritten as a whole on every save, after which listeners can be
 * told of the stored list on the Swing event thread. All encrypted values use a DES encrypter
 * built from one system-property passphrase.
 */
package MelvaVo;

import Security.Encrypter;

import StringUtilities.StringJoin;

import Viewer.Gui.Mainframe.ApplicationRequestData;
import Viewer.Preferences.PreferencesStore;
import Viewer.Util.ViewerLog;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.controlfile.PacsConfiguration.BrandingType;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.BookmarkListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class LauncherPreferences implements PreferencesStore {

    private static final String automaticLoginRootNode = "Automatic Login Root";
    /** Passphrase of the stored secrets, from the same setting as EncryptionUtils; unset, nothing is encrypted. */
    private static final String encryptionKey = System.getProperty(com.syrobex.tools.lib.encryption.EncryptionUtils.KEY_PROPERTY);

    /**
     * Root node for every key; the bookmark and automatic-login nodes are its children.
     */
    @VisibleForTesting
    protected final Preferences preferences;
    /**
     * Not final because saveBookmarks removes this node and must point the field at a fresh one.
     */
    private Preferences bookmarksNode;
    /**
     * Guarded by this object's lock; notifyBookmarksChanged iterates a copy.
     */
    private final List<BookmarkListener> listeners = new ArrayList<>();

    public LauncherPreferences(Preferences preferences) {
        this.preferences = preferences;
        this.bookmarksNode = this.preferences.node("Bookmarks");
    }

    /**
     * This and the other plain getters return an empty string when their key was never set.
     */
    public synchronized String getLastBrandingType() {
        return preferences.get("Last Server Branding Type", "");
    }

    public synchronized String getLastTypedUsername() {
        return preferences.get("Last Typed Username", "");
    }

    public synchronized String getLastLanguage() {
        return preferences.get("Last Language", "");
    }

    @Override
    public synchronized Optional<Date> getLastMfaTokenTime(String username) {
        // The whole user-to-time map is stored as one encrypted JSON string; a blank value means
        // no user has a time yet.
        String encryptedMap = preferences.get("Last Time Mfa Token", "");
        if (StringUtils.isBlank(encryptedMap)) {
            return Optional.empty();
        }
        try {
            String json = Encrypter.getDesEncrypter(encryptionKey).decrypt(encryptedMap);
            Map<String, Long> mappings = new ObjectMapper().readValue(json, Map.class);
            // Values are epoch milliseconds keyed by username; a user missing from the map gives
            // an empty result.
            Long epoch = mappings.get(username);
            return epoch == null ? Optional.empty() : Optional.of(new Date(epoch));
        } catch (IOException | GeneralSecurityException e) {
            ViewerLog.warn("Could not read Last time mfa token preference " + e.getMessage());
            return Optional.empty();
        }
    }

    public synchronized AutomaticLoginRecord getAutomaticLoginRecord() {
        try {
            // Checked first because Preferences.node would create the node if it were missing.
            if (!preferences.nodeExists(automaticLoginRootNode)) {
                return null;
            }
        } catch (BackingStoreException e) {
            ViewerLog.error("Could not detect if we have an AutomaticLoginRecord!", e);
            return null;
        }
        return AutomaticLoginRecord.fromNode(preferences.node(automaticLoginRootNode));
    }

    public synchronized void clearAutomaticLogin() {
        try {
            // node() returns the login node, creating it if absent, before
            // AutomaticLoginRecord.remove clears it.
            AutomaticLoginRecord.remove(preferences.node(automaticLoginRootNode));
        } catch (BackingStoreException e) {
            ViewerLog.error("Cannot remove automatic login,error with registry.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        // Reads consecutive child nodes "0", "1", ... and stops at the first missing index, so
        // with nodes 0, 1 and 3 only 0 and 1 are read.
        int idx = 0;
        String nodeName;
        while (true) {
            nodeName = String.valueOf(idx);
            try {
                if (!bookmarksNode.nodeExists(nodeName)) {
                    break;
                }
            } catch (BackingStoreException e) {
                // If existence cannot be checked, the bookmarks read so far are returned.
                ViewerLog.error("Unable to check the existence of preference node for bookmark " + idx +
                                    ". Not loading other bookmarks.", e);
                break;
            }
            try {
                bookmarks.add(getBookmarkNode(idx).read());
            } catch (MalformedURLException e) {
                // A bookmark with a bad URL is skipped but the index still advances, so later
                // bookmarks are still read.
                ViewerLog.error("Bookmark " + idx + " has an invalid URL, skipping it...", e);
            }
            idx++;
        }
        return bookmarks;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void saveBookmarks(List<Bookmark> bookmarks, boolean notify) {
        try {
            // Removing and recreating the node drops bookmarks past the new list's length; a
            // removed Preferences node cannot be used again, hence the reassignment.
            bookmarksNode.removeNode();
            bookmarksNode = preferences.node("Bookmarks");
            for (int i = 0; i < bookmarks.size(); ++i) {
                Bookmark b = bookmarks.get(i);
                // Writes bookmark i under child "i", keeping the gap-free numbering getBookmarks
                // relies on.
                getBookmarkNode(i).write(b);
            }
            // sync flushes the rewritten subtree to the backing store before the save is logged.
            bookmarksNode.sync();
            ViewerLog.info("LauncherPreferences: Bookmarks saved in the preferences");
        } catch (BackingStoreException e) {
            ViewerLog.error("Error on saving bookmarks.", e);
        }
        // Listeners are notified even when the save threw; they then get whatever getBookmarks can
        // read.
        if (!notify) { return; }

        // The list for listeners is read back from storage, so it holds what was stored, minus any
        // bookmark getBookmarks skips, and it cannot be modified.
        final List<Bookmark> updatedList = Collections.unmodifiableList(getBookmarks());
        // Delivered later on the Swing event thread, outside this lock.
        SwingUtilities.invokeLater(() -> notifyBookmarksChanged(updatedList));
    }

    private synchronized BookmarkPreferences getBookmarkNode(int idx) {
        Preferences bookmarkNode = bookmarksNode.node(String.valueOf(idx));
        return new BookmarkPreferences(bookmarkNode);
    }

    public synchronized void setLastLanguage(String language) {
        preferences.put("Last Language", language);
    }

    public synchronized void setLastTypedUsername(String username) {
        preferences.put("Last Typed Username", username);
    }

    public synchronized void setLastBrandingType(BrandingType brandingType) {
        ViewerLog.info("Saving the last server branding type value '" + brandingType.getValue() + "'");
        preferences.put("Last Server Branding Type", brandingType.getValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void saveBookmark(Bookmark bookmark, boolean notify) {
        List<Bookmark> bookmarks = getBookmarks();
        // The position is found with Bookmark's equals; a match is replaced in place, keeping its
        // order, otherwise the bookmark is appended.
        int i = bookmarks.indexOf(bookmark);
        if (i >= 0) {
            ViewerLog.info("LauncherPreferences: Updating the bookmark " + bookmark.getDisplayName());
            bookmarks.set(i, bookmark);
        } else {
            ViewerLog.info("LauncherPreferences: Adding the bookmark " + bookmark.getDisplayName());
            bookmarks.add(bookmark);
        }

        saveBookmarks(bookmarks, notify);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void saveBookmark(Bookmark bookmark) {
        // Notifies listeners by default.
        this.saveBookmark(bookmark, true);
    }

    public synchronized boolean saveCommandLineArguments(ApplicationRequestData requestData) {
        try {
            // Arguments are joined with newlines into one string and stored encrypted;
            // Preferences.put throws IllegalArgumentException for values longer than
            // Preferences.MAX_VALUE_LENGTH, which is caught below.
            return encryptAndPut(preferences, "Last Program Arguments", StringJoin.arrayJoin(requestData.getArguments(), "\n"));
        } catch (IllegalArgumentException e) {
            ViewerLog.warn("Cannot save command-line arguments (encrypted value exceeds maximum allowed length of 8192)."
                            + " Will save an empty string.");
            // Falls back to an encrypted empty string, so the key no longer holds the earlier
            // arguments.
            return encryptAndPut(preferences, "Last Program Arguments", "");
        }
    }

    public synchronized String getCommandLineArguments() {
        // Gives null whenever decryption throws.
        return getDecrypted(preferences, "Last Program Arguments");
    }

    @Override
    public synchronized void saveLastMfaTokenTime(String username, Date date) {
        // Reads, changes and writes back the whole map, so other users' times are kept and this
        // user's earlier time is replaced.
        String encryptedMap = preferences.get("Last Time Mfa Token", "");

        try {
            Encrypter encrypter = Encrypter.getDesEncrypter(encryptionKey);
            Map<String, Long> mappings = new HashMap<String, Long>();
            if (StringUtils.isNotBlank(encryptedMap)) {
                String json = encrypter.decrypt(encryptedMap);
                mappings = new ObjectMapper().readValue(json, Map.class);
            }
            // Stored as epoch milliseconds, the form getLastMfaTokenTime turns back into a Date.
            mappings.put(username, date.getTime());
            String json = new ObjectMapper().writeValueAsString(mappings);
            encryptedMap = encrypter.encrypt(json);
            preferences.put("Last Time Mfa Token", encryptedMap);
        } catch (IOException | GeneralSecurityException e) {
            ViewerLog.warn("Could not save Last time mfa token preference " + e.getMessage());
        }
    }

    /**
     * Returns false without writing when encryption throws; put sits outside the try, so an
     * over-long value still throws IllegalArgumentException to the caller.
     */
    public synchronized static boolean encryptAndPut(Preferences preferences, String key, String value) throws IllegalArgumentException {
        String encryptValue = null;
        try {
            final Encrypter crypter = Encrypter.getDesEncrypter(encryptionKey);
            encryptValue = crypter.encrypt(value);
        } catch (Exception ex) {
            ViewerLog.error("Unable to do encryption, we will not save it to user preferences " + key, ex);
            return false;
        }
        preferences.put(key, encryptValue);
        return true;
    }

    /**
     * Any exception, from building the encrypter, reading the key or decrypting, is logged and
     * gives null.
     */
    public synchronized static String getDecrypted(Preferences preferences, String key) {
        try {
            final Encrypter crypter = Encrypter.getDesEncrypter(encryptionKey);
            return crypter.decrypt(preferences.get(key, null));
        } catch (Exception ex) {
            ViewerLog.error("Unable to do decryption from user preferences entry " + key, ex);
            return null;
        }
    }

    /**
     * Reads any raw key, unencrypted, with the caller's default.
     */
    synchronized String getStringPreference(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void addListener(BookmarkListener listener) {
        // A listener added twice is kept and notified twice.
        listeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeListener(BookmarkListener listener) {
        // Removes one occurrence only.
        listeners.remove(listener);
    }

    private void notifyBookmarksChanged(List<Bookmark> sortedBookmarks) {
        final List<BookmarkListener> bookmarkListeners;
        // The list is copied under the lock so callbacks run without it and may add or remove
        // listeners meanwhile.
        synchronized (this) {
            bookmarkListeners = new ArrayList<>(listeners);
        }
        bookmarkListeners.forEach(l -> l.bookmarksChanged(sortedBookmarks));
    }

    @Override
    public synchronized boolean isOfflineEnabled() {
        // False until setOfflineEnabled stores a value.
        return preferences.getBoolean("Enable IntelePACS Offline", false);
    }

    @Override
    public synchronized void setOfflineEnabled(boolean offlineEnabled) {
        preferences.putBoolean("Enable IntelePACS Offline", offlineEnabled);
    }
}
