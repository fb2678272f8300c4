package com.syrobex.viewer.thumbnails.provider;

/**
 * Where thumbnails are shown; asked to rebuild when the series of the study change.
 */
public interface ThumbnailSource {

    void refresh();
}
