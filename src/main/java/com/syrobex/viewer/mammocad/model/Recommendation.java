package com.syrobex.viewer.mammocad.model;

import java.util.List;

/**
 * An impression or recommendation of a CAD report, with the findings and features behind it.
 */
public interface Recommendation {

    RenderingIntent getRenderingIntent();

    List<CadSingleImageFinding> getSingleImageFindings();

    List<CadCompositeFeature> getCompositeFeatures();
}
