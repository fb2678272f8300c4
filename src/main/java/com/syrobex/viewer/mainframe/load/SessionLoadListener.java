/*
 * Adapts a viewer session to LoadCallback: each request builds a LoadContext for its request type
 * and hands the models to LoadExecutor, with the session's default data source as the only source.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.LoadCallback;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;

import java.util.List;

class SessionLoadListener implements LoadCallback {
    final ViewerSession session;

    SessionLoadListener(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void load(List<DataModel> models, LoadRequestType requestType) {
        LoadContext loadContext = new LoadContext(requestType);
        LoadExecutor.load(
            session, loadContext, models, ImmutableList.of(session.getDefaultDataSource()));
    }
}
