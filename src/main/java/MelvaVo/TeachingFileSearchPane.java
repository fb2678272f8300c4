package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.PerformSearchListener;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.SearchPane;

import GuiUtilities.Util.MenuType;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Preferences.SearchPaneSettings;
import Viewer.TeachingFile.TeachingFileFormatter;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFileObjectType;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.guiutilities.table.ColumnDescription;
import com.syrobex.viewer.dicomsearch.SearchDateCellRenderer;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * A SearchPane specialization for dealing with teaching files.
 */
public abstract class TeachingFileSearchPane extends SearchPane implements ActionListener {

    protected Set accessLevels;
    private String title = "";
    public static final String searchErrorTitle = ImageSearchStrings.getString("ImageSearchPane.ErrorSearchingTeachingFiles.Title");
    protected TeachingFileManager teachingFiles;
    private Map seriesMap = null;
    private JMenuItem viewCaseItem;
    private JMenuItem viewCaseNewWindowItem;

    public TeachingFileSearchPane(String aTitle, TeachingFileManager teachingFiles,
                                  Set accessLevels, String aMasterTitle, ModelProperty[] aMasterModelProperties, String aDetailTitle,
                                  ModelProperty[] aDetailModelProperties, SearchPaneSettings settings) {
        super(aMasterTitle, createColumnDescriptions(aMasterModelProperties), aDetailTitle,
            createColumnDescriptions(aDetailModelProperties));

        // Starts as an immutable empty map. Until setSeriesMap() is called, every UID lookup
        // returns null and no series are found.
        seriesMap = Collections.EMPTY_MAP;

        JTable masterTable = getMasterDetailPanel().getMasterTable();
        JTable detailTable = getMasterDetailPanel().getDetailTable();
        SearchDateCellRenderer masterRenderer = new SearchDateCellRenderer(settings, true);
        SearchDateCellRenderer detailRenderer = new SearchDateCellRenderer(settings, false);

        masterTable.setDefaultRenderer(java.util.Date.class, masterRenderer);
        detailTable.setDefaultRenderer(java.util.Date.class, detailRenderer);

        setColumnHeaders(masterTable, aMasterModelProperties);
        setColumnHeaders(detailTable, aDetailModelProperties);

        this.accessLevels = accessLevels;
        this.title = aTitle;

        this.teachingFiles = teachingFiles;

        // This must stay last. createQueryPanel() reads title and teachingFiles and calls abstract
        // methods. Because this runs inside the superclass constructor chain, subclass fields are
        // not yet initialised when those methods run.
        setQueryPanel(createQueryPanel());
    }


    private static ColumnDescription[] createColumnDescriptions(ModelProperty[] aModelProperties) {

        ColumnDescription[] columns = new ColumnDescription[aModelProperties.length];
        for (int i = 0; i < aModelProperties.length; i++) {
            columns[i] = new com.syrobex.lib.guiutilities.table.ColumnDescription(aModelProperties[i], 50);
        }
        return columns;
    }

    private void setColumnHeaders(JTable aTable, ModelProperty[] aModelProperties) {
        int i = 0;
        for (ModelProperty mp : aModelProperties) {
            // Assumes the table has at least as many columns as there are properties, in the same
            // order; getColumn throws for a missing index.
            aTable.getColumnModel().getColumn(i).
                setHeaderValue(TeachingFileFormatter.getColumnName(mp));
            i++;
        }
        aTable.repaint();
    }

    // sub-classes must implement the following methods

    /**
     * @return a Collection containing the result of the search.
     */
    protected abstract Collection getSearchResults();

    /**
     * Get the relevant case objects in the relevant way
     * for the current search pane.
     *
     * @return a Collection containing TeachingCase objects
     */
    protected abstract Collection getTeachingCases();

    /**
     * @return the master SearchModelProperty Array.
     */
    protected abstract SearchModelProperty[] getMasterSearchProperties();

    protected abstract SearchModelProperty[] getDetailSearchProperties();

    public static final String caseMenuTitle = ImageSearchStrings.getString("ImageSearchPane.CaseMenu.Title");
    public static final String seriesMenuTitle = ImageSearchStrings.getString("ImageSearchPane.SeriesMenu.Title");

    public static final String viewCaseLabel = ImageSearchStrings.getString("ImageSearchPane.ViewSelectedCase.MenuItem.Label");

    public static final String viewCaseNewWindowLabel = ImageSearchStrings.getString("ImageSearchPane.ViewSelectedCaseNewWindow.MenuItem.Label");

    public static final String viewCaseOfSeriesLabel = ImageSearchStrings.getString("ImageSearchPane.ViewCaseOfSelectedSeries.MenuItem.Label");

    public static final String viewCaseOfSeriesNewWindowLabel = ImageSearchStrings.getString("ImageSearchPane.ViewCaseOfSelectedSeriesNewWindow.MenuItem.Label");

    ;


    /**
     * Gets the type map for displaying names for the teaching file object types.
     *
     * @return The type map.
     */
    protected Map getTypeMap() {
        return teachingFiles.getTypeMap();
    }

    /**
     * Gets an array of the searchable fields names in this search pane.
     *
     * @return An array of the names of the searchable fields.
     */
    protected abstract String[] getSearchFieldNames();

    /**
     * Gets the current TeachingFileObjectType of the search pane.
     *
     * @return The current TeachingFileObjectType.
     */
    protected abstract TeachingFileObjectType getObjectType();

    /**
     * Creates the query panel for this search.
     *
     * @return The appropriate query Panel for this search panel
     */
    protected QueryPanel createQueryPanel() {
        QueryPanel queryPanel = new TeachingFileQueryPanel(this, this.title,
            getMasterSearchProperties(), getDetailSearchProperties(), getTypeMap(),
            getSearchFieldNames(), teachingFiles.getQueryOptions());
        queryPanel.setPerformSearchListener(new PerformSearchListener() {
            public void searchPerformed(Collection aResult) {
                setMasterResults(aResult);
                // The result must be non-empty and its first element a Match. next() throws
                // NoSuchElementException on an empty collection.
                onSearchMatch((Match) aResult.iterator().next());
            }
        });

        return queryPanel;
    }

    /**
     * Sets the current set of Series.
     *
     * @param aSeriesMap A Map from series instance UID to Series.
     */
    protected void setSeriesMap(Map aSeriesMap) {
        seriesMap = aSeriesMap;
    }

    /**
     * Gets the current Series map for this basic search pane.
     *
     * @return A Map from series instance UID to Series.
     */
    protected Map getSeriesMap() {
        return seriesMap;
    }

    /**
     * Called after a search returns a match.
     *
     * @param aMatch The search match that was returned.
     */
    protected abstract void onSearchMatch(Match aMatch);

    /**
     * Creates a pop-up menu for this basic search pane with items
     * for viewing the selected case in a new or current application window.
     *
     * @param aExtender  The SearchFrame for interactions with the main menu of the application.
     * @param aContext The menu location other features extend the menu at.
     * @return A popup menu specialized for use with a basic search pane.
     */
    protected JPopupMenu createContextMenu(SearchFrame aExtender, MenuType aContext) {
        JPopupMenu menu = new JPopupMenu(caseMenuTitle) {
            /**
             * Hiding of the pop-up has to also hide the submenu popup.
             * Without this, when a submenu pops-up, and then the hide method is
             * called on our popup, the sub pop-up menu never goes away.
             **/
            public void setVisible(boolean enabled) {
                super.setVisible(enabled);
                for (int i = 0; i < getComponentCount(); ++i) {
                    Object component = getComponent(i);

                    if (component instanceof JMenu) {
                        JMenu menu = (JMenu) component;
                        MenuElement[] elements = javax.swing.MenuSelectionManager
                            .defaultManager().getSelectedPath();
                        if (containsMenuItem(menu, elements, false)) {
                            MenuSelectionManager.defaultManager().setSelectedPath(elements);
                        }
                    }
                }
            }

            // Returns true when any popup on the selected path was invoked by the given submenu,
            // or when aIsContained is already true.
            private boolean containsMenuItem(JMenu menu, MenuElement[] aSelectedPath, boolean aIsContained) {
                Object component;

                for (int i = 0; i < aSelectedPath.length; i++) {
                    component = aSelectedPath[i];

                    if (component instanceof JPopupMenu) {
                        if (((JPopupMenu) component).getInvoker() != null) {
                            aIsContained = aIsContained || (((JPopupMenu) component).getInvoker() == menu);
                        }
                    }
                }

                if (aIsContained) {
                    return true;
                }

                return false;
            }
        };

        // The fields are replaced on every call, so setMenuItemsEnabled() only affects the items
        // of the most recently created menu.
        viewCaseItem = new JMenuItem(viewCaseLabel, IconResources.viewIcon);
        // Action commands must match keys in caseLoadRequests, or actionPerformed() only logs a
        // warning.
        viewCaseItem.setActionCommand("VIEW_CASE");
        viewCaseItem.addActionListener(this);
        viewCaseNewWindowItem = new JMenuItem(viewCaseNewWindowLabel, IconLoader.loadIcon("new-window.png", 16, 16));
        viewCaseNewWindowItem.setActionCommand("VIEW_CASE_IN_NEW_WINDOW");
        viewCaseNewWindowItem.addActionListener(this);

        menu.add(viewCaseItem);
        menu.add(viewCaseNewWindowItem);

        // The extender may append further items after the two view items.
        aExtender.extendMenu(aContext, new MinimalJPopupMenuAdaptor(menu));

        return menu;
    }

    /**
     * Sets the enabled state of the pop-up menu and its contents.
     *
     * @param enabled The state to set for the menu items.
     */
    protected void setMenuItemsEnabled(boolean enabled) {
        // The items are null until createContextMenu() has run.
        if (viewCaseItem != null) {
            viewCaseItem.setEnabled(enabled);
        }
        if (viewCaseNewWindowItem != null) {
            viewCaseNewWindowItem.setEnabled(enabled);
        }
    }

    // menu handling

    protected List getSeriesForCases(Collection aCases) {
        TeachingCase theCase;
        List result = new ArrayList();
        for (Iterator cIter = aCases.iterator(); cIter.hasNext(); ) {
            theCase = (TeachingCase) cIter.next();

            for (Iterator sIter = theCase.getSeriesUids().iterator(); sIter.hasNext(); ) {
                String sUid = (String) sIter.next();
                // UIDs missing from the series map are skipped. The result can therefore be
                // shorter than the case's UID list, or empty. Order follows the cases, then each
                // case's UIDs. Series shared by several cases appear once per case.
                Series currentSeries = (Series) getSeriesMap().get(sUid);
                if (currentSeries == null) {
                    ViewerLog.warn("No data for requested series UID " + sUid);
                    continue; // ignore missing series
                }
                result.add(currentSeries);
            }
        }

        return result;
    }


    /**
     * Handles the menu item's action response and performs the caseCheck/view based on the action.
     */
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JMenuItem, otherwise the cast throws ClassCastException.
        String command = ((JMenuItem)e.getSource()).getActionCommand();

        // Case commands are checked before series commands. For series commands the current search
        // results are taken as the selected series.
        if (caseLoadRequests.get(command) != null) {
            loadTeachingCase(getSelectedCase(), (LoadRequestType)caseLoadRequests.get(command));
        } else if (seriesLoadRequests.get(command) != null) {
            loadTeachingCase(findCaseForSeries(getSearchResults()), (LoadRequestType)seriesLoadRequests.get(command));

        } else {
            ViewerLog.warn("Received unknown action: "
                + command
                + " in SearchPane.actionPerformed()");
        }
    }

    private static final Map caseLoadRequests;
    private static final Map seriesLoadRequests;

    static {
        Map theCaseMap = new HashMap();
        theCaseMap.put("VIEW_CASE", LoadRequestType.LOAD_IN_CURRENT);
        theCaseMap.put("VIEW_CASE_IN_NEW_WINDOW", LoadRequestType.LOAD_IN_NEW);
        // Both maps are read-only after class initialisation.
        caseLoadRequests = Collections.unmodifiableMap(theCaseMap);
    }

    static {
        Map theSeriesMap = new HashMap();
        theSeriesMap.put("VIEW_CASE_OF_SERIES", LoadRequestType.LOAD_IN_CURRENT);
        theSeriesMap.put("VIEW_CASE_OF_SERIES_IN_NEW_WINDOW", LoadRequestType.LOAD_IN_NEW);
        seriesLoadRequests = Collections.unmodifiableMap(theSeriesMap);
    }

    private boolean warnIfNoSeries(Collection aSeries) {
        if (aSeries.size() == 0) {
            MultiMonitorOptionDialog.showMessageDialog(
                SwingUtilities.windowForComponent(this),
                ImageSearchStrings.getString("ImageSearchPane.DeletedSeries.MultiMonitorOptionDialog.Message"),
                ImageSearchStrings.getString("ImageSearchPane.DeletedSeries.MultiMonitorOptionDialog.Title"),
                JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    protected TeachingCase getSelectedCase() {
        // Uses the first case only. Throws NoSuchElementException when there are no cases.
        return (TeachingCase)getTeachingCases().iterator().next();
    }

    private List getSeriesForCase(TeachingCase aTeachingCase) {
        return getSeriesForCases(Collections.singleton(aTeachingCase));
    }

    /**
     * Finds the teaching case that corresponds (is the parent) of whatever series is
     * currently selected in the search pane.
     *
     * @param selectedSeries current collection of selected Series
     * @return the teaching case
     * @throws IllegalStateException if no match can be found (should never happen)
     */
    protected TeachingCase findCaseForSeries(Collection selectedSeries) {
        // Only the first selected series is considered, and the first case listing its UID wins.
        // An empty collection throws NoSuchElementException before the search.
        Series currentSeries = (Series) selectedSeries.iterator().next();
        for (Iterator tcIter = getTeachingCases().iterator(); tcIter.hasNext(); ) {
            TeachingCase teachingCase = (TeachingCase) tcIter.next();
            if (teachingCase.getSeriesUids().contains(currentSeries.getSeriesInstanceUid())) {
                return teachingCase;
            }
        }
        throw new IllegalStateException("Unable to find the teaching case that corresponds to the first selected series in " + selectedSeries);
    }

    protected List getTeachingFileObjects() {
        return teachingFiles.getObjects(getObjectType());
    }

    protected void setTeachingFileObjects(List aList) {
        teachingFiles.setObjects(getObjectType(), aList);
    }

    protected Set getAccessLevelNames() {
        if (accessLevels == null)
        // access levels may be null
        {
            return null;
        }
        // Returns a new set on each call, so callers may modify it. Returns null, not an empty
        // set, when accessLevels is null.
        return new HashSet(AccessLevel.getNames(accessLevels));
    }

    /**
     * Convenience method for loading teaching cases from a search pane.
     */
    protected void loadTeachingCase(TeachingCase theCase, LoadRequestType thePlacementRequest) {
        ViewerLog.info("====[ Loading Order From Teaching Case ]====");

        List aggregatedSeries = getSeriesForCase(theCase);

        // A case with no resolvable series stops here, before the training-mode checks, and shows
        // the deleted-series dialog.
        if (warnIfNoSeries(aggregatedSeries)) {
            return;
        }

        // The cast holds for the panel built by createQueryPanel().
        boolean trainingMode = ((TeachingFileQueryPanel)mQueryPanel).isTrainingMode();

        if (trainingMode) {
            boolean showWarning = false;
            String errorPrefix = "Unable to load teaching case " + theCase.getCaseId() + " in training mode: ";
            // The patient ID and study date checks are exclusive, so at most one of those is
            // logged. The series loop runs only when both are present and logs every series that
            // lacks a study UID.
            if (StringUtils.trimToNull(theCase.getPatientId()) == null) {
                showWarning = true;
                ViewerLog.warn(errorPrefix + "case does not have a patient ID.");
            } else if (theCase.getStudyDate() == null) {
                showWarning = true;
                ViewerLog.warn(errorPrefix + "case does not have a study date.");
            }
            else {
                for (Iterator seriesIter = aggregatedSeries.iterator(); seriesIter.hasNext(); ) {
                    Series series = (Series) seriesIter.next();
                    if (StringUtils.trimToNull(series.getStudyInstanceUid()) == null) {
                        showWarning = true;
                        ViewerLog.warn(errorPrefix + "one of the case series [" + series.getSeriesInstanceUid() + " does not have a study UID.");
                    }
                }
            }
            if (showWarning) {
                MultiMonitorOptionDialog.showMessageDialog(this, ImageSearchStrings.getString("ImageSearchPane.UnsuitableStudyData.Message1.ErrorDialog.Message") +
                    ImageSearchStrings.getString("ImageSearchPane.UnsuitableStudyData.Message2.ErrorDialog.Message") +
                    ImageSearchStrings.getString("ImageSearchPane.UnsuitableStudyData.Message3.ErrorDialog.Message"),
                    ImageSearchStrings.getString("ImageSearchPane.UnsuitableStudyData.ErrorDialog.Title"),
                    0);
                return;
            }
        }

        TeachingCaseLoader.loadTeachingCase(teachingFiles, SwingUtilities.windowForComponent(this), theCase, aggregatedSeries, trainingMode, thePlacementRequest);
    }
}
