package com.syrobex.viewer.presentation;

import MelvaVo.PacsAuthenticationRequest;

import Viewer.KeyImage.DicomUploadClient;

import com.archimed.dicom.DicomObject;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.Collection;

/**
 * Sends the presentation objects a user saved to the image archive.
 */
public interface PresentationUploader {

    /** Starts the upload; the tracker hears the client when it ends. */
    Cancellable upload(PacsAuthenticationRequest session, Collection<DicomObject> objects, CallListener<DicomUploadClient> tracker);

    /** Stops the uploads not yet done, when the session closes. */
    void clear();
}
