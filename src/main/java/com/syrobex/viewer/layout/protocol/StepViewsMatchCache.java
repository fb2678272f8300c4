package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * Holds the datasets matched to the views of one realized step, computed on first use.
 */
public interface StepViewsMatchCache {

    StepViewsMatchResult<ImageDataset> getMatchResult();

    void invalidate();
}
