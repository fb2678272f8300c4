package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Searches more data (priors, related series) for what a frame loads.
 */
public interface SearchProvider {
    /**
     * @param frame the frame that loads
     * @param requestType the kind of request that started the search
     * @param data the data of the request that the frame may show
     * @param searchDepth how far to search
     */
    Cancellable search(ViewingFrame frame, LoadRequestType requestType, List<DataModel> data, List searchDepth);
}
