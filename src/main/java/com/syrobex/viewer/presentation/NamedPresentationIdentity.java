/*
 * Identity keyed by a presentation content label and date; because it is a separate class,
 * isSameIdentity never matches it against a UidPresentationIdentity.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class NamedPresentationIdentity extends PresentationIdentity {

    public NamedPresentationIdentity(String presentationContentLabel, Date creationDate) {
        super(presentationContentLabel, creationDate);
    }
}
