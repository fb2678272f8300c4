package com.syrobex.viewer.thumbnails.provider;

/**
 * What a thumbnail shows of its series: the key, a label and the number of images.
 */
public final class ThumbnailDescriptor {

    private final ThumbnailKey key;
    private final String label;
    private final int imageCount;

    public ThumbnailDescriptor(ThumbnailKey key, String label, int imageCount) {
        this.key = key;
        this.label = label;
        this.imageCount = imageCount;
    }

    public ThumbnailKey getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public int getImageCount() {
        return imageCount;
    }
}
