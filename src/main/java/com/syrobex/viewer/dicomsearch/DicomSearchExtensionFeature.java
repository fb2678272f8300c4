package com.syrobex.viewer.dicomsearch;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * Extends the DICOM search window with a Send To menu that sends the selected series to the
 * configured DICOM destinations.
 */
public class DicomSearchExtensionFeature extends BaseFeature {
    private static final String featureName = "DICOM Search Extension Feature";

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return Messages.getString("DicomSearchExtensionFeature.UI.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        return frame.getFrameType() == FrameExtender.FrameType.SEARCH ? new StoreScuExtender(frame.getSession()) : null;
    }
}
