/*
 * Pairs a series' descriptor (key, label, image count) with its picture and source image index, as
 * one value a provider returns from findThumbnail.
 */
package com.syrobex.viewer.thumbnails.provider;

/**
 * A thumbnail made by a provider for one series.
 */
public final class SeriesThumbnail {

    private final ThumbnailDescriptor descriptor;
    private final ThumbnailImage image;

    public SeriesThumbnail(ThumbnailDescriptor descriptor, ThumbnailImage image) {
        this.descriptor = descriptor;
        this.image = image;
    }

    public ThumbnailDescriptor getDescriptor() {
        return descriptor;
    }

    public ThumbnailImage getImage() {
        return image;
    }
}
