/*
 * Wraps one image view with the frame's presentation controller and a set of display-parameter
 * constraints, and looks up the study presentation for whichever dataset the view currently shows,
 * keyed by that dataset's study instance UID.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

public class ImageViewPresentationState
{
    private final PresentationViewingFrameController controller;
    private final ImageView imageView;
    private final DisplayParametersConstraints constraints;

    public ImageViewPresentationState(PresentationViewingFrameController controller, ImageView imageView,
            DisplayParametersConstraints constraints)
    {
        this.controller = controller;
        this.imageView = imageView;
        this.constraints = constraints;
    }

    public StudyPresentation getPresentationState()
    {
        ImageDataset dataset = imageView.getDataset();
        if (dataset == null)
        {
            return null;
        }
        String studyInstanceUID = dataset.getSeriesHeader().getStudyInstanceUid();
        return controller.getPresentation(studyInstanceUID);
    }

    public boolean isPresentationShown()
    {
        StudyPresentation presentationState = getPresentationState();
        // True only when a presentation exists and reports itself as third-party; a view with no
        // dataset, or a study with no presentation, gives false.
        return presentationState == null ? false : presentationState.isThirdParty();
    }

    public DisplayParametersConstraints getDisplayParametersConstraints()
    {
        return constraints;
    }
}
