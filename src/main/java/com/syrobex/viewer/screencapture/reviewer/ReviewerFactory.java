package com.syrobex.viewer.screencapture.reviewer;

/**
 * Creates the view a reviewer shows to the user.
 */
public interface ReviewerFactory {

    ReviewerView createView(ReviewerActor actor);
}
