package com.syrobex.viewer.layout.protocol.mammography.catalog;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.mammography.MammographyView;

/**
 * What the mammography step capture reads of a viewing area: its grid and, per slot, whether it
 * shows a prior, whether it shows mammography and which view.
 */
interface ViewingAreaGridInspector {

    Grid getViewingAreaGrid();

    boolean isPriorAt(int index);

    boolean isMammographyModality(int index);

    MammographyView getMammographyView(int index);
}
