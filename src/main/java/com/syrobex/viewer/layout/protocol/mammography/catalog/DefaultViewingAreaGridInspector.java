/*
 * Answers layout questions about the panes of one viewing frame: its current grid, and for a pane
 * index whether that pane's dataset is a prior, has MG modality, and which mammography view it
 * shows. Each query looks the dataset up again through getDataset, so answers follow the frame's
 * current panes rather than a snapshot.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;

// default implementation
class DefaultViewingAreaGridInspector implements ViewingAreaGridInspector {

    private final ViewingFrame mViewingFrame;

    /**
     * @param viewingFrame the view frame instance to inspect
     */
    DefaultViewingAreaGridInspector(ViewingFrame viewingFrame) {
        mViewingFrame = viewingFrame;
    }

    @Override
    public Grid getViewingAreaGrid() {
        return mViewingFrame.getViewingArea().getLayoutController().getGridHolder().get();
    }

    @Override
    public boolean isPriorAt(int index) {
        Study titleStudy = mViewingFrame.getTitleSubscription().getStudy();
        // Without a title study no pane counts as a prior; otherwise a pane is a prior when its
        // series belongs to a different study than the title study.
        return titleStudy != null
                && !titleStudy.getStudyInstanceUid().equals(getDataset(index).getSeries().getStudyUid());
    }

    @Override
    public boolean isMammographyModality(int index) {
        return getDataset(index).getModality() == Modality.MG;
    }

    @Override
    public MammographyView getMammographyView(int index) {
        // Wraps the pane's dataset in a new inspector on each call; nothing is cached between
        // calls.
        return InspectorFactory.getMammographyView(new DatasetInspector(getDataset(index)));
    }

    private ImageDataset getDataset(int index) {
        return mViewingFrame.getViewingArea().getPaneAt(index).getDataset();
    }
}
