/*
 * Static helpers for the DICOM search pane: shared status-bar messages, lookups over search
 * handlers and their data sources, table-row and model lookups, availability status, exception
 * checks, text summaries and the series and studies popup menus. computeSearchStatus first asks
 * the source's row checker whether the row is loading or queued. Otherwise it gathers the result
 * models that share the row's series UID, or its study UID, and computeStatus decides whether the
 * given source holds them, optionally falling back to local storage. The menu builders wire one
 * shared ActionListener to every item and tell items apart by action command.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.EventUtilities;
import MelvaVo.IconResources;
import MelvaVo.WorklistOrderFunctionsProvider;

import StringUtilities.StringCheck;

import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.lib.guiutilities.table.ColumnDescription;
import com.syrobex.lib.guiutilities.table.DataModelTableModel;
import com.syrobex.lib.guiutilities.table.TableSorter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceDescriptor;
import com.syrobex.viewer.datasource.SearchHandler;
import com.syrobex.viewer.datasource.SeriesRowChecker;
import com.syrobex.viewer.dicomstorage.LocalStorage;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException.FailureType;
import com.syrobex.viewer.patientsearch.client.search.SearchProvider;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class DicomSearchPaneUtilities {
   private static final String LAST_SEARCH_TIME_ICON = "/Viewer/Gui/Icons/last_search_time.png";
   /**
    * Must stay declared above BLANK_STATUS: static fields initialise in textual order, and
    * createTransparentIcon reads ICON_SIZE, which would still be null if it came later.
    */
   static final Dimension ICON_SIZE = new Dimension(22, 22);
   /**
    * Uses a transparent icon of the same 22x22 size rather than no icon, so the blank status has
    * the same icon footprint as the other statuses.
    */
   static final StatusMessage BLANK_STATUS = new StatusMessage("", createTransparentIcon());
   static final StatusMessage SEARCH_DONE_STATUS = new StatusMessage(Messages.getString(
         "DicomSearchPaneUtilities.SearchDone.Status.Label"), "/Viewer/Gui/Icons/ok.png", ICON_SIZE);
   static final StatusMessage NO_SOURCE_SELECTED_STATUS = warningStatus(
         Messages.getString("DicomSearchPaneUtilities.NoSourceSelected.Status.Label"));
   static final StatusMessage NO_RESULT_STATUS = warningStatus(
         Messages.getString("DicomSearchPaneUtilities.NoResult.Status.Label"));
   static final StatusMessage RESULTS_TRUNCATED_STATUS = warningStatus(
         Messages.getString("DicomSearchPaneUtilities.SearchResultsTruncated.Status.Label"));
   static final StatusMessage RESTRICTED_ACCESS_STATUS = warningStatus(
         Messages.getString("DicomSearchPaneUtilities.NoResultsRestrictedAccess.Status.Label"));
   static final StatusMessage SEARCH_FAILED_STATUS = warningStatus(
         Messages.getString("DicomSearchPaneUtilities.SearchFailed.Status.Label"));
   static final StatusMessage SEARCHING_STATUS = new StatusMessage(
         Messages.getString("DicomSearchPaneUtilities.Searching.Status.Label"), "/Viewer/Gui/Icons/search.png", ICON_SIZE);
   static final String LIST_ALL_STUDIES_LABEL = Messages.getString(
         "DicomSearchPaneUtilities.ListAllStudies.MenuItem.Label");

   /**
    * Get the data sources associated with the search handlers.
    *
    * @param searchHandlers a collection of search handlers
    * @return the list of data sources
    */
   static List<DataSource> toDataSources(Collection<SearchHandler> searchHandlers) {
      return searchHandlers.stream().map(SearchHandler::getDataSource).collect(Collectors.toList());
   }

   /**
    * Returns the data source of the first handler, in list order, whose type equals DEFAULT_TYPE,
    * or null when none matches or the list is empty.
    */
   static DataSource findDefaultDataSource(List<SearchHandler> searchHandlers) {
      Optional<SearchHandler> defaultSource = searchHandlers.stream()
            .filter(searchHandler -> searchHandler.getDataSource().getType().equals(DataSourceDescriptor.DEFAULT_TYPE)).findFirst();

      return defaultSource.isPresent() ? defaultSource.get().getDataSource() : null;
   }

   /**
    * True when no handler's source is of DEFAULT_TYPE or DicomSearchSource.TYPE. An empty list
    * also gives true, and so does a list holding only IntelePacs handlers.
    */
   static boolean hasNoSearchableSources(List<SearchHandler> searchHandlers) {
      return searchHandlers.stream().map(searchHandler -> searchHandler.getDataSource().getType())
            .filter(datasourceType -> datasourceType.equals(DataSourceDescriptor.DEFAULT_TYPE)
                  || datasourceType.equals(DicomSearchSource.TYPE))
            .collect(Collectors.toList()).isEmpty();
   }

   /**
    * Keeps only the handlers whose source type equals IntelePacsDataSource.TYPE, in their original
    * order.
    */
   static List<SearchHandler> filterIntelePacsSources(List<SearchHandler> searchHandlers) {
      return searchHandlers.stream().filter(searchHandler -> searchHandler.getDataSource().getType().equals(IntelePacsDataSource.TYPE))
            .collect(Collectors.toList());
   }

   /**
    * Every element must be an OptionalSearchColumn, or the cast throws ClassCastException.
    * Enabled columns keep their relative order.
    */
   public static List filterEnabled(List columns) {
      List ret = new ArrayList();
      for (OptionalSearchColumn column : (List<OptionalSearchColumn>) columns) {
         if (column.isEnabled()) {
            ret.add(column);
         }
      }

      return ret;
   }

   /**
    * Each column goes through ColumnDescriptionTransformer, and the results are copied into a
    * ColumnDescription array sized to the input list.
    */
   public static ColumnDescription[] toColumnDescriptions(List columns) {
      return (ColumnDescription[])CollectionUtilities.collect(columns, new ColumnDescriptionTransformer())
            .toArray(new ColumnDescription[columns.size()]);
   }

   /**
    * Linear scan that returns the first model whose SeriesInstanceUID equals seriesUid, or null.
    * seriesUid must not be null because equals is called on it, and models lacking the attribute
    * never match.
    */
   static DataModel findBySeriesUid(List<DataModel> models, String seriesUid) {
      for (DataModel model : models) {
         if (seriesUid.equals(model.getProperty(DicomAttribute.SeriesInstanceUID))) {
            return model;
         }
      }

      return null;
   }

   /**
    * A model without a DataSource property makes getDataSource return null, and the call on it
    * then throws NullPointerException.
    */
   static SearchProvider getSearchProvider(DataModel model) {
      return getDataSource(model).getSearchProvider();
   }

   public static DataSource getDataSource(DataModel model) {
      return model.getProperty(DataSource.MODEL_PROPERTY);
   }

   /**
    * Each result row is passed through a DataSourceRowTransformer bound to source, and the outputs
    * are gathered with collectIgnoreNull.
    */
   public static List collectModelsForSource(SearchQueryResult searchQueryResult, DataSource source) {
      DataSourceRowTransformer predicate = new DataSourceRowTransformer(source);
      return CollectionUtilities.collectIgnoreNull(searchQueryResult.getResults(), predicate);
   }

   /**
    * The table's model must be a TableSorter wrapping a DataModelTableModel, or a cast throws
    * ClassCastException. row is a view index, and modelIndex maps it back to the underlying row
    * because sorting reorders the view.
    */
   static DataModel getModelRow(JTable table, int row) {
      TableSorter sorter = (TableSorter)table.getModel();
      DataModelTableModel dModel = (DataModelTableModel)sorter.getTableModel();
      return dModel.getRow(sorter.modelIndex(row));
   }

   /**
    * Walks up from the event's source to the enclosing DicomSearchPane. When there is none, it
    * logs and returns null, so callers must handle null.
    */
   public static DicomSearchPane findDicomSearchPane(EventObject event) {
      DicomSearchPane searchPane = EventUtilities.getAncestorOfClass(event, DicomSearchPane.class);
      if(searchPane == null) {
         ViewerLog.log("Could not find DicomSearchPane. No action taken.");
         return null;
      }
      return searchPane;
   }

   /**
    * Build a Match object from a list of DataModels. DataModels without a
    * PatientID attribute are skipped.
    * @param seriesRows The DataModels from which to build the Match
    */
   public static Match buildPatientMatch(List seriesRows) {
      // The set removes repeats: rows with patient IDs A, A and B give {A, B}. Elements must be
      // DataModels, and rows without an ID add nothing.
      Set<String> uniquePatientIds = new HashSet<>();
      for(DataModel model: (List<DataModel>) seriesRows) {
         String patientId = (String) model.getProperty(DicomAttribute.PatientID);

         if(patientId == null) {
            continue;
         }

         uniquePatientIds.add(patientId);
      }

      return LoaderUtilities.buildPatientIdsMatch(uniquePatientIds);
   }

   /**
    * Compares data sources by identity. Take source S: models [m1 from S, m2 from T] give
    * ALSO_ELSEWHERE, [m1 from S] alone gives ONLY_HERE, and [m2 from T] gives NOT_HERE. Any match
    * in a list of more than one model gives ALSO_ELSEWHERE.
    */
   private static AvailabilityStatus determineSourceStatus(DataSource source,
                                                   List<DataModel> models) {
      for(DataModel model: models) {
         if(source == getDataSource(model)) {
            return models.size() > 1 ? AvailabilityStatus.ALSO_ELSEWHERE
                  : AvailabilityStatus.ONLY_HERE;
         }
      }

      return AvailabilityStatus.NOT_HERE;
   }

   public static AvailabilityStatus computeSearchStatus(DataSourceDescriptor sourceType,
                                                SearchResultIndex queryResult,
                                                DataModel seriesRow,
                                                boolean lazyStorageLookup) {
      // Loading and queued states win over availability, so a row being loaded reports LOADING
      // even if some source already holds it.
      SeriesRowChecker handler = sourceType.getRowChecker();
      if(handler.isLoading(seriesRow)) {
         return AvailabilityStatus.LOADING;
      }

      if(handler.isQueued(seriesRow)) {
         return AvailabilityStatus.QUEUED;
      }

      String seriesUid = (String) seriesRow.getProperty(DicomAttribute.SeriesInstanceUID);
      String studyUid = (String) seriesRow.getProperty(DicomAttribute.StudyInstanceUID);

      // A row without a series UID is matched at study level through its study UID instead.
      List otherModels = seriesUid != null ? queryResult.getSeriesModels(seriesUid)
            : queryResult.getStudyModels(studyUid);

      return computeStatus(sourceType.getDataSource(), otherModels, lazyStorageLookup);
   }

   /**
    * An empty list returns NOT_HERE with no lookups. Without lazyStorageLookup the source status
    * is final. With it, a NOT_HERE result becomes ALSO_ELSEWHERE when the first model is found in
    * local storage. Example: source S, models only from T, lazy true and series in storage gives
    * ALSO_ELSEWHERE.
    */
   public static AvailabilityStatus computeStatus(DataSource source, List otherModels, boolean lazyStorageLookup) {
      if(otherModels.isEmpty()) {
         return AvailabilityStatus.NOT_HERE;
      }

      AvailabilityStatus sourceStatus = determineSourceStatus(source, otherModels);
      if(!lazyStorageLookup || sourceStatus != AvailabilityStatus.NOT_HERE) {
         return sourceStatus;
      }

      // Not held by the given source: fall back to the local storage
      return storageStatus((DataModel) otherModels.get(0));
   }

   /**
    * Only the given model's UIDs are checked. A hit in local storage is reported as
    * ALSO_ELSEWHERE, and a miss as NOT_HERE.
    */
   private static AvailabilityStatus storageStatus(DataModel model) {
      boolean inStorage = isInStorage(model);
      return inStorage ? AvailabilityStatus.ALSO_ELSEWHERE : AvailabilityStatus.NOT_HERE;
   }

   /**
    * Looks up at series level when a series UID is present, and otherwise falls back to a
    * study-level lookup.
    */
   private static boolean isInStorage(DataModel model) {
      String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
      String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);

      if(seriesUid == null) {
         return LocalStorage.containsStudy(studyUid);
      }
      else {
         return LocalStorage.containsSeries(studyUid, seriesUid);
      }
   }

   /**
    * Any non-SessionException, including null, gives false through instanceof. Otherwise the
    * failure type must equal SESSION_EXPIRED.
    */
   static boolean isSessionExpired(Throwable e) {
      return (e instanceof SessionException) &&
             ((SessionException)e).getFailureType().equals(SessionException.SESSION_EXPIRED);
   }

   static boolean isBadSessionId(Throwable e) {
      return (e instanceof SessionException) &&
             ((SessionException)e).getFailureType().equals(SessionException.BAD_SESSION_ID);
   }

   /**
    * Null or any other exception type gives false. Otherwise the failure type must be
    * RESTRICTED_ACCESS.
    */
   public static boolean isRestrictedAccessException(Throwable exception) {
      if (!(exception instanceof SearchClientException)) {
         return false;
      }
      SearchClientException sessionException =
            (SearchClientException)exception;
      return FailureType.RESTRICTED_ACCESS.equals(sessionException.getFailureType());
   }

   /**
    * Returns the first non-blank PatientName in list order. It returns an empty string when the
    * list is empty or every name is blank.
    */
   static String getPatientName(List<DataModel> models) {
      if(models.isEmpty()) {
         return "";
      }

      for(DataModel model: models) {
         String patientName = (String) model.getProperty(DicomAttribute.PatientName);

         if(!StringCheck.isStringBlank(patientName)) {
            return patientName;
         }
      }

      return "";
   }

   /**
    * Builds one bracketed entry per model, concatenated with no separator, e.g. "[ Acc A1, Pid P1,
    * StudyUid 1.2, StudyDate ...][ ...]". Missing string attributes print as "null" because
    * StringBuffer appends null that way. An empty list returns "".
    */
   static String describeStudies(List<DataModel> studiesModels) {
      if(studiesModels.isEmpty()) {
         return "";
      }

      StringBuffer buf = new StringBuffer();
      for(DataModel model: studiesModels) {
         String accession = (String)model.getProperty(DicomAttribute.AccessionNumber);
         String pid = (String)model.getProperty(DicomAttribute.PatientID);
         String studyUid = (String)model.getProperty(DicomAttribute.StudyInstanceUID);

         Date studyDateTime = (Date)model.getProperty(DicomAttribute.StudyDate);
         String studyTime = (String)model.getProperty(DicomAttribute.StudyTime);
         // Combines the study date with the separate StudyTime string. The date part is left blank
         // whenever this yields null.
         Date studyAccurateDate = DateUtilities.getDate(studyDateTime, studyTime);
         String studyDateStr = studyAccurateDate == null ? ""
               : DateUtilities.getAlternateDisplayDateTimeString(studyAccurateDate);

         buf.append("[");
         buf.append(" Acc ").append(accession);
         buf.append(", Pid ").append(pid);
         buf.append(", StudyUid ").append(studyUid);
         buf.append(", StudyDate ").append(studyDateStr);
         buf.append("]");
      }

      return buf.toString();
   }

   /**
    * Called during static initialisation of BLANK_STATUS, which is why it depends on ICON_SIZE
    * being set first.
    */
   private static ImageIcon createTransparentIcon() {
      return new ImageIcon(RenderingUtilities.createTransparentImage(ICON_SIZE.width, ICON_SIZE.height));
   }

   /**
    * Pairs the text with the shared warning icon at ICON_SIZE. Most failure and empty-result
    * status constants above are built through it.
    */
   public static StatusMessage warningStatus(String warning) {
      return new StatusMessage(warning, "/Viewer/Gui/Icons/warning.png", ICON_SIZE);
   }

   public static StatusMessage lastSearchTimeStatus(String message) {
      return new StatusMessage(message, LAST_SEARCH_TIME_ICON, ICON_SIZE);
   }

   /**
    * Item order is view series, then view in a new window (omitted for remote sources), then add
    * series. All items share actionListener and are told apart by action command.
    */
   public static JPopupMenu createSeriesPopupMenu(ActionListener actionListener, boolean isRemote) {
      JPopupMenu menu = new JPopupMenu(IconResources.SERIES_MENU_LABEL);

      addMenuItem(menu, actionListener, IconResources.PRIMARY_ITEM_ICON, IconResources.VIEW_SERIES_LABEL, "VIEW_SERIES");
      if (!isRemote) {
         addMenuItem(menu, actionListener, IconResources.SECONDARY_ITEM_ICON, IconResources.VIEW_SERIES_IN_NEW_WINDOW_LABEL, "VIEW_SERIES_IN_NEW_WINDOW");
      }
      addMenuItem(menu, actionListener, IconResources.SECONDARY_ITEM_ICON, IconResources.ADD_SERIES_LABEL, "ADD_SERIES");
      return menu;
   }

   static JPopupMenu createStudiesPopupMenu(ActionListener actionListener, boolean isRemote, WorklistOrderFunctionsProvider worklistProvider) {
      JPopupMenu menu = new JPopupMenu(IconResources.STUDIES_MENU_LABEL);

      // Both view items start with the same label. The listener registered next relabels the first
      // item and shows or hides the second, so it needs both references.
      JMenuItem viewStudies = addViewStudiesItem(actionListener, menu);
      JMenuItem viewWithoutDictation = addViewStudiesWithoutDictationItem(actionListener, menu);
      // The listener is added before the menu is ever shown, and it removes itself after the first
      // showing, so the adjustment happens once per menu.
      menu.addPopupMenuListener(new WorklistOrderMenuListener(menu, worklistProvider, viewStudies, viewWithoutDictation));
      addViewStudiesInNewWindowItem(actionListener, isRemote, menu);
      addAddStudiesItem(actionListener, menu);
      return menu;
   }

   private static void addAddStudiesItem(ActionListener actionListener, JPopupMenu menu) {
      addMenuItem(menu, actionListener, IconResources.SECONDARY_ITEM_ICON, IconResources.ADD_STUDIES_LABEL, "ADD_STUDIES");
   }

   private static void addViewStudiesInNewWindowItem(ActionListener actionListener, boolean isRemote, JPopupMenu menu) {
      if (isRemote) {
         return;
      }
      addMenuItem(menu, actionListener, IconResources.SECONDARY_ITEM_ICON, IconResources.VIEW_STUDIES_IN_NEW_WINDOW_LABEL, "VIEW_STUDIES_IN_NEW_WINDOW");
   }

   private static JMenuItem addViewStudiesItem(ActionListener actionListener, JPopupMenu menu) {
      return addMenuItem(menu, actionListener, IconResources.PRIMARY_ITEM_ICON, IconResources.VIEW_STUDIES_LABEL, "VIEW_STUDIES");
   }

   /**
    * Reuses VIEW_STUDIES_LABEL, so until WorklistOrderMenuListener runs, only the action command
    * distinguishes this item from the plain view item.
    */
   private static JMenuItem addViewStudiesWithoutDictationItem(ActionListener actionListener, JPopupMenu menu) {
      return addMenuItem(menu, actionListener, IconResources.PRIMARY_ITEM_ICON, IconResources.VIEW_STUDIES_LABEL, "VIEW_STUDIES_WITHOUT_DICTATION");
   }

   /**
    * Creates the item, sets its action command, wires the listener and appends it to the menu. The
    * item is returned so callers can adjust it later.
    */
   private static JMenuItem addMenuItem(JPopupMenu menu, ActionListener actionListener, ImageIcon imageIcon, String value, String actionCommand) {
      JMenuItem menuItem = new JMenuItem(value, imageIcon);
      menuItem.setActionCommand(actionCommand);
      menuItem.addActionListener(actionListener);
      menu.add(menuItem);
      return menuItem;
   }
}
