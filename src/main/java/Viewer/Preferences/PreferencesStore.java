package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.BookmarkListener;

import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * The preferences kept on this machine outside any user profile (bookmarks, the last MFA
 * verification per user, offline mode), and the names of the preference categories of the roaming
 * profiles.
 */
public interface PreferencesStore {

    /** General viewer preferences. */
    Category GENERAL_CATEGORY = MelvaVoTemplateConstants.GENERAL_CATEGORY;

    /** Screen layout preferences. */
    Category LAYOUT_CATEGORY = MelvaVoTemplateConstants.LAYOUT_CATEGORY;

    Category GENERAL = GENERAL_CATEGORY;

    Category generalCategory = GENERAL_CATEGORY;

    Category layoutCategory = LAYOUT_CATEGORY;

    /** Preferences of the RIS integrations. */
    Category RIS_CATEGORY = new Category("MelvaVoRis");

    Optional<Date> getLastMfaTokenTime(String username);

    void saveLastMfaTokenTime(String username, Date date);

    List<Bookmark> getBookmarks();

    void saveBookmarks(List<Bookmark> bookmarks, boolean notify);

    void saveBookmark(Bookmark bookmark, boolean notify);

    void saveBookmark(Bookmark bookmark);

    void addListener(BookmarkListener listener);

    void removeListener(BookmarkListener listener);

    boolean isOfflineEnabled();

    void setOfflineEnabled(boolean offlineEnabled);
}
