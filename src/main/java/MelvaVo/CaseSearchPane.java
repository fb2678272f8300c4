/*
 * Shows teaching cases found by a search in a master table and the series of the selected cases in
 * a detail table, loading a case on double-click or from the popup menus. A search clears both
 * tables and runs a TeachingCaseSearchWorker under a cancellable progress controller.
 * setMasterTable takes the case rows plus each case's series entries, flattens the entries into a
 * series-by-UID map and then sets the rows. Selecting cases rebuilds the detail rows and reports
 * series that a case lists but that were not found. Only the constructor that takes a SearchFrame
 * installs the popup menus and extends the frame's menus.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Preferences.SearchPaneSettings;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFilesFeature;
import Viewer.TeachingFile.TeachingFileObjectType;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.guiutilities.table.MasterDetailPanel;
import com.syrobex.viewer.intelepacs.IntelePacsProperties;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CaseSearchPane extends TeachingFileSearchPane {

    private static final String seriesTitle = TeachingFileMessages.getString("CaseSearchPane.Series.Title");
    private static final String teachingCasesTitle = TeachingFileMessages.getString("CaseSearchPane.TeachingCases.Title");

    /**
     * Columns handed to the base class for the master (case) table, in the order given here.
     */
    public static final ModelProperty[] teachingCaseProperties = {
            TeachingCase.Property.CaseId, TeachingCase.Property.Description, TeachingCase.Property.Keywords,
            TeachingCase.Property.LastModifiedBy, TeachingCase.Property.LastModifiedOn,
            TeachingCase.Property.CreatedBy, TeachingCase.Property.CreatedOn
    };

    /**
     * Columns handed to the base class for the detail (series) table; toSeriesByUid fills all
     * five, but the number and image count only when a series record is present.
     */
    private static final ModelProperty[] seriesProperties = {
            Series.Property.SeriesDateTime, Series.Property.Modality, Series.Property.SeriesNumber,
            Series.Property.NumberOfImages, Series.Property.SeriesDescription
    };

    private static final String searchTitle = TeachingFileMessages.getString("CaseSearchPane.TeachingCaseSearch.Title");

    /**
     * Builds a pane limited to the given object types, with no popup menus and no link to a search
     * frame.
     */
    public CaseSearchPane(TeachingFileManager teachingFiles, final Set<TeachingFileObjectType> types, SearchPaneSettings dividerSettings) {
        super(searchTitle, teachingFiles, types, teachingCasesTitle, teachingCaseProperties, seriesTitle, seriesProperties, dividerSettings);
    }

    /**
     * Passes null for the types and wires both popup menus: the master one from createContextMenu,
     * and the detail one, which also registers with the search frame.
     */
    public CaseSearchPane(TeachingFileManager teachingFiles, SearchFrame searchFrame, SearchPaneSettings dividerSettings) {
        super(searchTitle, teachingFiles, null, teachingCasesTitle, teachingCaseProperties, seriesTitle, seriesProperties, dividerSettings);
        setMasterPopupMenu(createContextMenu(searchFrame, TeachingFilesFeature.MASTER));
        setDetailPopupMenu(createDetailPopupMenu(searchFrame));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SearchModelProperty[] getMasterSearchProperties() {
        return teachingFiles.getMasterProperties();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SearchModelProperty[] getDetailSearchProperties() {
        return teachingFiles.getDetailProperties();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String[] getSearchFieldNames() {
        // The search field names are the session's arguments, not values held by this pane.
        return teachingFiles.getSession().getArgs();
    }

    /**
     * The series map is replaced first and only then the master rows, so the series for the new
     * cases are in place before the panel holds them.
     */
    void setMasterTable(List teachingCases, Map<TeachingCase, List<StudyResultEntry>> teachingSeriesMap) {
        setSeriesMap(toSeriesByUid(teachingSeriesMap));
        getMasterDetailPanel().setMasterTableModel(teachingCases);
    }

    /** The series rows of the cases by series instance UID, as the detail table and the loads read them. */
    private static Map<String, Series> toSeriesByUid(Map<TeachingCase, List<StudyResultEntry>> teachingSeriesMap) {
        Map<String, Series> seriesByUid = new HashMap<>();
        for (List<StudyResultEntry> entries : teachingSeriesMap.values()) {
            for (StudyResultEntry entry : entries) {
                // This UID is both the map key and the Series identity; the study UID is its
                // second identifier.
                String uid = (String) entry.getAttribute(DicomAttribute.SeriesInstanceUID.getName());
                Series series = new Series(uid, (String) entry.getAttribute(DicomAttribute.StudyInstanceUID.getName()));
                series.setProperty(Series.Property.Modality, (String) entry.getAttribute(DicomAttribute.Modality.getName()));
                series.setProperty(Series.Property.SeriesDescription,
                        (String) entry.getAttribute(DicomAttribute.SeriesDescription.getName()));
                series.setProperty(Series.Property.SeriesDateTime, (Date) entry.getAttribute(DicomAttribute.SeriesDate.getName()));
                // the series number and image count are those of the found series' record
                SeriesRow record = (SeriesRow) entry.getAttribute(IntelePacsProperties.SERIES_RECORD.getName());
                if (record != null) {
                    series.setProperty(Series.Property.SeriesNumber, (String) record.getAttribute("SerNum"));
                    // The image count stays null when the record has no "Image%" attribute;
                    // otherwise it comes from getImagePercent.
                    series.setProperty(Series.Property.NumberOfImages,
                            record.getAttribute("Image%") == null ? null : record.getImagePercent());
                }
                // A later entry with the same series UID, from this case or another, replaces the
                // earlier one.
                seriesByUid.put(uid, series);
            }
        }
        return seriesByUid;
    }

    @Override
    protected void masterSelectionChange(Collection selections) {
        MasterDetailPanel masterDetailPanel = getMasterDetailPanel();
        // Detail rows are the series of every selected case, as found in the series map.
        List seriesForCases = getSeriesForCases(selections);
        masterDetailPanel.setDetailTableModel(seriesForCases);
        boolean singleSelection = selections.size() == 1;
        if (singleSelection) {
            TeachingCase singleCase = (TeachingCase) selections.iterator().next();
            // Counts series the case lists by UID that have no detail row; a case listing 5 UIDs
            // with 3 rows found gives 2.
            int deltaSize = singleCase.getSeriesUids().size() - seriesForCases.size();
            if (deltaSize > 0) {
                String messageFormat;
                // One missing series uses its message as it is; for more, MessageFormat puts the
                // count into the message, so a count of 2 fills its first argument with 2.
                if (1 == deltaSize) {
                    messageFormat = TeachingFileMessages.getString("CaseSearchPane.MasterDetailPanel.DeletedTeachingCaseSeries.SingleSeries.Message");
                } else {
                    messageFormat = TeachingFileMessages.getString("CaseSearchPane.MasterDetailPanel.DeletedTeachingCaseSeries.MultipleSeries.Message");
                    messageFormat = MessageFormat.format(messageFormat, deltaSize);
                }
                masterDetailPanel.setDetailTableMessage(messageFormat);
            }
        }
        // Passes true only when exactly one case is selected; for none or several it passes false.
        setMenuItemsEnabled(singleSelection);
    }

    @Override
    protected void masterDoubleClick() {
        // Loads the selected case into the current viewing destination.
        loadTeachingCase(getSelectedCase(), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected void detailDoubleClick(Collection selections) {
        // Finds the case that owns the selected series and loads it the same way as a master
        // double-click.
        TeachingCase teachingCase = findCaseForSeries(selections);
        loadTeachingCase(teachingCase, LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected Collection getSearchResults() {
        // Search results here are the selected series rows, while getTeachingCases gives the
        // selected case rows.
        return getMasterDetailPanel().getDetailSelections();
    }

    @Override
    protected Collection getTeachingCases() {
        return getMasterDetailPanel().getMasterSelections();
    }

    @SuppressWarnings("unchecked")
    public void removeCasesWithoutSeries(Collection casesWithoutSeries) {
        // Works on a copy of the current rows and then resets the model; removeAll drops every row
        // equal to any given case, and an empty collection leaves the rows as they were.
        List masterRows = new ArrayList(getMasterDetailPanel().getMasterRows());
        masterRows.removeAll(casesWithoutSeries);
        getMasterDetailPanel().setMasterTableModel(masterRows);
    }

    @Override
    protected void onSearchMatch(Match match) {
        // Both tables are cleared before the worker starts, so no old rows remain while the new
        // search runs.
        clearTables();
        // The progress dialog is owned by the window that contains this pane and can cancel the
        // worker.
        WorkerControllerUtilities.createCancellableController(new TeachingCaseSearchWorker(this, teachingFiles.getSession(), match),
                                                              SwingUtilities.windowForComponent(this), IconLoader.load("connect-to-server.png"),
                                                              TeachingFileMessages.getString("CaseSearchPane.SearchingTeachingFiles.Message")).start();
    }

    @Override
    protected TeachingFileObjectType getObjectType() {
        return TeachingFileObjectType.TEACHING_CASE;
    }

    protected JPopupMenu createDetailPopupMenu(SearchFrame searchFrame) {
        JPopupMenu detailPopupMenu = new CaseSeriesPopupMenu(this, seriesMenuTitle);
        JMenuItem viewCaseOfSeries = new JMenuItem(viewCaseOfSeriesLabel, IconResources.CASE_OF_SERIES);
        // Both items send their action command to this pane as listener, which tells them apart by
        // the command string.
        viewCaseOfSeries.setActionCommand("VIEW_CASE_OF_SERIES");
        viewCaseOfSeries.addActionListener(this);

        JMenuItem viewCaseOfSeriesNewWindow = new JMenuItem(viewCaseOfSeriesNewWindowLabel, IconLoader.load("new-window.png", 16, 16));
        viewCaseOfSeriesNewWindow.setActionCommand("VIEW_CASE_OF_SERIES_IN_NEW_WINDOW");
        viewCaseOfSeriesNewWindow.addActionListener(this);
        detailPopupMenu.add(viewCaseOfSeries);
        detailPopupMenu.add(viewCaseOfSeriesNewWindow);

        // The frame can add its own items to the detail menu through the adaptor before the menu
        // is returned.
        searchFrame.extendMenu(TeachingFilesFeature.DETAIL, new MinimalJPopupMenuAdaptor(detailPopupMenu));
        return detailPopupMenu;
    }
}
