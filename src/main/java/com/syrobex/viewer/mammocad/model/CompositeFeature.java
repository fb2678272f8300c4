package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

/**
 * A feature made of findings on several images (for example the same lesion on two views).
 */
public interface CompositeFeature {

    CodeSequence getCompositeFeatureType();

    RenderingIntent getRenderingIntent();

    List<CadSingleImageFinding> getSingleImageFindings();
}
