package com.syrobex.viewer.launcher;

import java.util.List;

/**
 * Told when the saved bookmarks change.
 */
public interface BookmarkListener {

    void bookmarksChanged(List<Bookmark> bookmarks);
}
