package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the JAI image pipeline: renders with Java2D. setupJai records the memory budget
 * the real pipeline's tile cache would get.
 */
public final class JaiImageRenderingPipeline {
    private static volatile long tileCacheBytes;
    private static volatile int secondaryCacheMb;

    private JaiImageRenderingPipeline() {
    }

    public static void setupJai(long tileCacheCapacityBytes, int secondaryCacheCapacityMb) {
        tileCacheBytes = Math.max(0, tileCacheCapacityBytes);
        secondaryCacheMb = Math.max(0, secondaryCacheCapacityMb);
    }

    public static long getTileCacheBytes() {
        return tileCacheBytes;
    }

    public static int getSecondaryCacheMb() {
        return secondaryCacheMb;
    }

    /** Draws the (already windowed) image into a view of the given size. */
    public static BufferedImage render(BufferedImage image, double pixelAspectRatio, DisplayParameters parameters,
            int viewWidth, int viewHeight) {
        BufferedImage view = new BufferedImage(Math.max(1, viewWidth), Math.max(1, viewHeight), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = view.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, parameters.createImageToViewTransform(image.getWidth(), image.getHeight(),
                    pixelAspectRatio, viewWidth, viewHeight), null);
        } finally {
            g.dispose();
        }
        return view;
    }
}
