package com.syrobex.viewer.thumbnails.provider;

import java.awt.image.BufferedImage;

/**
 * The small picture of a thumbnail and the index of the image it was made from.
 */
public final class ThumbnailImage {

    private final BufferedImage image;
    private final int imageIndex;

    public ThumbnailImage(BufferedImage image, int imageIndex) {
        this.image = image;
        this.imageIndex = imageIndex;
    }

    public BufferedImage getImage() {
        return image;
    }

    public int getImageIndex() {
        return imageIndex;
    }
}
