/*
 * Builds a search form and a sortable result table, runs each search on every handler's data
 * source at once, and fills the table as the sources answer. The constructor puts the fixed
 * columns first, then the extenders' columns and fields, and the availability column last. Each
 * search makes a fresh SearchQueryResult and stores it in lastResult. Source callbacks add their
 * rows to it and pass the display step to the event thread, where results of a replaced search are
 * dropped. Popup menu actions hand the selected rows and all handler sources to LoadExecutor.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.WorklistOrderFunctionsProvider;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Preferences.SearchPaneSettings;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.table.DataModelTableModel;
import com.syrobex.lib.guiutilities.table.TableSorter;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceDescriptor;
import com.syrobex.viewer.datasource.SearchHandler;
import com.syrobex.viewer.datasource.SeriesRowChecker;
import com.syrobex.viewer.mainframe.load.LoadExecutor;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The DICOM search tab: a patient ID or name, and the fields of the search extenders (such as
 * alternate patient IDs), searched on every data source of the session, the rows found in one
 * table with where each series is available (and the columns of the search extenders), their
 * dates as the search pane settings show them, and popup menus to view or add the selected series
 * (extended by features, such as Send To).
 */
public class DicomSearchPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private final ViewerSession session;
    private final MainframeWindow window;
    private final List<SearchHandler> handlers;
    /**
     * One checker per pane; its queued marks feed the availability of each row.
     */
    private final SeriesRowChecker rowChecker = new SeriesRowChecker();
    private static final ModelProperty<String> AVAILABILITY = new ModelProperty<>(String.class,
            Messages.getString("DicomSearchPane.Availability.Column.Label"));

    private final DataModelTableModel tableModel;
    private final TableSorter sorter;
    private final JTable table;
    private final JTextField queryField = new JTextField(20);
    private final List<Supplier<Term>> fieldTerms = new ArrayList<>();
    private final JLabel statusLabel = new JLabel();
    /**
     * Replaced by every search; results of an older search are compared against it and ignored.
     * Volatile so getQueryResult sees the latest one from any thread.
     */
    private volatile SearchQueryResult lastResult = new SearchQueryResult();

    /**
     * @param extenders add their columns to the fixed ones (patient name, ID, accession, study
     *        date, modality, series description); the row's availability comes last, and their
     *        search fields to the form, each with its operators
     */
    public DicomSearchPane(ViewerSession session, MainframeWindow window, List<SearchHandler> handlers,
            List<SearchExtender> extenders) {
        super(new BorderLayout());
        this.session = session;
        this.window = window;
        // Copied so later changes to the caller's list do not change which sources this pane
        // searches.
        this.handlers = new ArrayList<>(handlers);
        final List<SearchColumn> columns = new ArrayList<>(Arrays.asList(
                new SearchColumn(150, DicomAttribute.PatientName),
                new SearchColumn(100, DicomAttribute.PatientID),
                new SearchColumn(100, DicomAttribute.AccessionNumber),
                new SearchColumn(100, DicomAttribute.StudyDate),
                new SearchColumn(60, DicomAttribute.Modality),
                new SearchColumn(200, DicomAttribute.SeriesDescription)));
        final List<SearchField> fields = new ArrayList<>();
        for (SearchExtender extender : extenders) {
            // Extender columns follow the fixed ones; availability is appended only after all
            // extenders.
            extender.addColumns(columns);
            extender.addSearchFields(fields);
        }
        // Computed when the cell is read, so it follows the latest search; QUEUED, for example,
        // reads the message key DicomSearchPane.Availability.QUEUED.
        columns.add(new SearchColumn(100, AVAILABILITY,
                row -> Messages.getString("DicomSearchPane.Availability." + getAvailability(row).name())));
        tableModel = new DataModelTableModel(DicomSearchPaneUtilities.toColumnDescriptions(columns)) {
            private static final long serialVersionUID = 1L;

            // Column indexes match because the descriptions and this lookup come from the same
            // list in the same order.
            @Override
            public Object getValueAt(int row, int column) {
                return columns.get(column).getValue(getRow(row));
            }
        };
        sorter = new TableSorter(tableModel);
        table = new JTable(sorter);
        sorter.installInHeader(table);
        // The default search pane settings decide how date values are shown in every Object-typed
        // column.
        table.setDefaultRenderer(Object.class, new SearchDateCellRenderer(SearchPaneSettings.DEFAULT, true));
        // Swing reports the popup trigger on press on some platforms and on release on others, so
        // both are checked.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton searchButton = new JButton(Messages.getString("DicomSearchPane.Search.Button.Label"));
        // The button, Enter in the query field and Enter in any extender field all search with the
        // whole form as it is then.
        searchButton.addActionListener(e -> search(buildFormMatch()));
        queryField.addActionListener(e -> search(buildFormMatch()));
        top.add(queryField);
        for (SearchField field : fields) {
            JComboBox<Operator> operator = new JComboBox<>(field.getOperators().toArray(new Operator[0]));
            JTextField text = new JTextField(10);
            text.addActionListener(e -> search(buildFormMatch()));
            top.add(new JLabel(field.getLabel()));
            top.add(operator);
            top.add(text);
            // Read at search time; a blank field gives null and is left out. Otherwise the term
            // pairs the field's property name with the selected operator and the trimmed text.
            fieldTerms.add(() -> text.getText().trim().isEmpty() ? null
                    : new Term(field.getProperty().getName(), (Operator) operator.getSelectedItem(), text.getText().trim()));
        }
        top.add(searchButton);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        setStatus(DicomSearchPaneUtilities.BLANK_STATUS);
    }

    /** The match of the form: its patient ID or name text and the terms of the fields filled in. */
    private Match buildFormMatch() {
        List<Term> terms = new ArrayList<>();
        for (Supplier<Term> term : fieldTerms) {
            // Only filled-in fields contribute terms.
            if (term.get() != null) {
                terms.add(term.get());
            }
        }
        return buildMatch(queryField.getText().trim(), terms);
    }

    /** A match of rows whose patient ID or patient name begins with the text. */
    static Match buildMatch(String text) {
        // With no field terms this always yields the ID-or-name clauses.
        return buildMatch(text, new ArrayList<>());
    }

    /**
     * A match of rows meeting every field term and, unless the text is empty while there are field
     * terms, whose patient ID or patient name begins with the text.
     */
    static Match buildMatch(String text, List<Term> fieldTerms) {
        Match match = new Match();
        // Empty text with field terms gives one clause of just those terms, so the empty query
        // field adds no condition; text "" with a single CT modality term yields one clause
        // holding only that term.
        if (text.isEmpty() && !fieldTerms.isEmpty()) {
            match.addClause(new Clause(fieldTerms));
            return match;
        }
        // Empty text with no field terms still takes this path, with both clauses using BEGINS and
        // an empty string.
        match.addClause(new Clause(Arrays.asList(new Term(DicomAttribute.PatientID.getName(), Operator.BEGINS, text))));
        match.addClause(new Clause(Arrays.asList(new Term(DicomAttribute.PatientName.getName(), Operator.BEGINS, text))));
        // Each field term is added to both clauses; text "SMI" with a CT modality term yields
        // [PatientID begins SMI, Modality CT] and [PatientName begins SMI, Modality CT].
        for (Clause clause : match.getClauseList()) {
            clause.getTermList().addAll(fieldTerms);
        }
        return match;
    }

    /** Searches every source; the table shows the rows as each source answers. */
    public void search(Match match) {
        final SearchQueryResult result = new SearchQueryResult();
        // Set before any source is queried, so callbacks still running for an earlier search find
        // it no longer current.
        lastResult = result;
        // Old rows disappear at once, even if the search stops right after.
        tableModel.setRows(new ArrayList<>());
        // Exits without querying when both utility checks find nothing to search.
        if (DicomSearchPaneUtilities.hasNoSearchableSources(handlers) && DicomSearchPaneUtilities.filterIntelePacsSources(handlers).isEmpty()) {
            setStatus(DicomSearchPaneUtilities.NO_SOURCE_SELECTED_STATUS);
            return;
        }
        setStatus(DicomSearchPaneUtilities.SEARCHING_STATUS);
        // One-element arrays let the anonymous listener change the counts; remaining starts at one
        // per handler.
        final int[] remaining = {handlers.size()};
        final boolean[] failed = {false};
        for (SearchHandler handler : handlers) {
            DataSource source = handler.getDataSource();
            source.getSearcher().search(match, 2, true, SearchScope.SEARCH_USER).addListener(new CallAdapter<SearchResults>() {
                @Override
                public void handleSuccess(SearchResults found) {
                    // Every source adds into the same result, together with whether its answer was
                    // truncated.
                    result.addResults(found.getModels(), found.isTruncated());
                }

                @Override
                public void handleException(Exception exception) {
                    // A restricted-access answer shows its own status right away and does not mark
                    // the search failed; any other exception does.
                    if (DicomSearchPaneUtilities.isRestrictedAccessException(exception)) {
                        EventQueueUtilities.invokeNowOrLater(() -> setStatus(DicomSearchPaneUtilities.RESTRICTED_ACCESS_STATUS));
                    } else {
                        failed[0] = true;
                    }
                }

                @Override
                public void handleFinally() {
                    // Runs after success and failure alike. The decrement happens on the event
                    // thread, so with three handlers the finishers see 2, 1 and 0, and only the
                    // last one has done true.
                    EventQueueUtilities.invokeNowOrLater(() -> showResult(result, --remaining[0] == 0, failed[0]));
                }
            });
        }
    }

    private void showResult(SearchQueryResult result, boolean done, boolean failed) {
        // Drops callbacks of a search that a newer one replaced.
        if (result != lastResult) {
            return;
        }
        // Shows the rows gathered so far each time a source finishes.
        tableModel.setRows(result.getResults());
        if (done) {
            // Failure comes before every other status; if one source failed while others found
            // rows, the failed status is still shown. Then no rows, then truncation, then done.
            setStatus(failed ? DicomSearchPaneUtilities.SEARCH_FAILED_STATUS : result.getResults().isEmpty() ? DicomSearchPaneUtilities.NO_RESULT_STATUS
                    : result.isTruncated() ? DicomSearchPaneUtilities.RESULTS_TRUNCATED_STATUS : DicomSearchPaneUtilities.SEARCH_DONE_STATUS);
        }
    }

    private void setStatus(StatusMessage status) {
        statusLabel.setText(status.getStatus());
        statusLabel.setIcon(status.getIcon());
    }

    public String getStatusText() {
        return statusLabel.getText();
    }

    public SearchQueryResult getQueryResult() {
        return lastResult;
    }

    /** Where the row's series is available, as seen from the row's own source. */
    public AvailabilityStatus getAvailability(DataModel row) {
        DataSource source = DicomSearchPaneUtilities.getDataSource(row);
        // Judged against the latest search result, so other sources' rows in it count toward the
        // row's availability.
        return DicomSearchPaneUtilities.computeSearchStatus(new DataSourceDescriptor(source, rowChecker), lastResult, row, true);
    }

    /** The rows selected in the table, in view order. */
    public List<DataModel> getSelectedRows() {
        List<DataModel> rows = new ArrayList<>();
        // The table reports the selected view indexes in ascending order; the utility turns each
        // into its model row.
        for (int row : table.getSelectedRows()) {
            rows.add(DicomSearchPaneUtilities.getModelRow(table, row));
        }
        return rows;
    }

    public JTable getTable() {
        return table;
    }

    private void showPopup(MouseEvent e) {
        // Only popup-trigger events open a menu.
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        // A right-click on an unselected row selects only that row; one on a selected row keeps
        // the selection, and one on empty space (row -1) leaves it unchanged.
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        // One selected row is a series; several rows are handled as their studies.
        boolean studies = table.getSelectedRowCount() > 1;
        JPopupMenu menu = studies ? DicomSearchPaneUtilities.createStudiesPopupMenu(this::onMenuAction, false, WorklistOrderFunctionsProvider.EMPTY)
                : DicomSearchPaneUtilities.createSeriesPopupMenu(this::onMenuAction, false);
        extendMenu(studies ? DicomSearchMenuTypes.STUDIES : DicomSearchMenuTypes.SERIES, menu);
        menu.show(table, e.getX(), e.getY());
    }

    private void extendMenu(MenuType type, JPopupMenu menu) {
        // With no window, no feature can extend the menu.
        if (window == null) {
            return;
        }
        // Only the Send To extender registered on the window adds items; without it the menu keeps
        // its own entries only.
        FrameExtender sendTo = window.getFrameExtender(StoreScuExtender.class);
        if (sendTo != null) {
            sendTo.extendMenu(type, new MinimalJPopupMenuAdaptor(menu));
        }
    }

    /** Views (in the current or a new window) or adds the selected rows' series. */
    void onMenuAction(ActionEvent e) {
        String command = e.getActionCommand();
        // A command starting with ADD always adds to the current view, even if it also ends with
        // NEW_WINDOW; any other command ending in NEW_WINDOW loads in a new window, and the rest
        // load in the current one.
        LoadRequestType type = command.startsWith("ADD") ? LoadRequestType.ADD_TO_CURRENT
                : command.endsWith("NEW_WINDOW") ? LoadRequestType.LOAD_IN_NEW : LoadRequestType.LOAD_IN_CURRENT;
        List<DataModel> rows = getSelectedRows();
        // Passes the sources of every handler, not only those of the selected rows.
        List<DataSource> sources = new ArrayList<>(DicomSearchPaneUtilities.toDataSources(handlers));
        // The window holding this pane is handed to the load context as its parent.
        LoadExecutor.load(session, new LoadContext(type, SwingUtilities.getWindowAncestor(this)), rows, sources);
    }
}
