package com.syrobex.viewer.dicomsearch;

import MelvaVo.AlternatePatientIdSearchExtender;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerContext;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SearchHandler;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * DICOM search: adds a search tab to the search window that searches the session's archive and
 * the other registered data sources (the local DICOM store), with a column of the patient's ID at
 * each site of the archive.
 */
public class DicomSearchFeature extends BaseFeature {
    private static final String featureName = "DICOM Search Feature";

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return Messages.getString("DicomSearchFeature.UI.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(final MainframeWindow frame) {
        if (frame.getFrameType() != FrameExtender.FrameType.SEARCH) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public void extendTabbedPane(TabbedPaneContext context, JTabbedPane pane) {
                if (context == TabbedPaneContext.SEARCH_FRAME) {
                    pane.addTab(Messages.getString("DicomSearchFeature.Tab.Label"),
                            new DicomSearchPane(getSession(), frame, createHandlers(getSession()),
                                    createExtenders(getSession())));
                }
            }
        };
    }

    /** One alternate patient ID column for each site code of the control file. */
    static List<SearchExtender> createExtenders(ViewerSession session) {
        List<SearchExtender> extenders = new ArrayList<>();
        for (String site : session.getSiteCodes()) {
            extenders.add(new AlternatePatientIdSearchExtender(PatientIdScope.fromName(site),
                    PatientStudyDataModel.AlternatePatientIdsProperty));
        }
        return extenders;
    }

    /** One handler per source: the session's default source first, then the registered ones. */
    static List<SearchHandler> createHandlers(ViewerSession session) {
        List<DataSource> sources = new ArrayList<>();
        if (session.getDefaultDataSource() != null) {
            sources.add(session.getDefaultDataSource());
        }
        for (DataSource source : ViewerContext.getInstance().getDataSourceManager().getAllDataSources()) {
            if (!sources.contains(source)) {
                sources.add(source);
            }
        }
        List<SearchHandler> handlers = new ArrayList<>();
        for (final DataSource source : sources) {
            handlers.add(() -> source);
        }
        return handlers;
    }
}
