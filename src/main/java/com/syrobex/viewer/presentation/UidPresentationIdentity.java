/*
 * Identity keyed by a study instance UID and series date-time, built by fromReference when the
 * accession number is blank.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class UidPresentationIdentity extends PresentationIdentity {

    public UidPresentationIdentity(String studyInstanceUid, Date seriesDateTime) {
        super(studyInstanceUid, seriesDateTime);
    }
}
