/*
 * Guava predicate that keeps a presentation source only when its DICOM object is supported,
 * treating any DicomException during the check as unsupported.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.DicomSupport;

import com.archimed.dicom.DicomException;
import com.google.common.base.Predicate;

class DicomSupportFilter implements Predicate<PresentationSource> {

	@Override
	public boolean apply(PresentationSource presentationSource) {
		try {
			return DicomSupport.isDicomSupported(presentationSource.getDicomObject());
		} catch (DicomException e) {
			return false;
		}
	}

}
