package com.syrobex.lib.rendering.jai;

/**
 * Stand-in for the JAI image pipeline (images are drawn with Java2D here): setupJai records the
 * memory budget the pipeline's tile cache would get.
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
}
