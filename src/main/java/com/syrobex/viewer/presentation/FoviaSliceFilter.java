/*
 * Guava predicate that accepts a slice display image only when FoviaSupport reports its DICOM
 * object as supported.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.SliceDisplayImage;
import Viewer.View3D.Fovia.FoviaSupport;

import com.google.common.base.Predicate;

class FoviaSliceFilter implements Predicate<SliceDisplayImage> {

	@Override
	public boolean apply(SliceDisplayImage image) {
		return FoviaSupport.isSupported(image.getDicomObject());
	}

}
