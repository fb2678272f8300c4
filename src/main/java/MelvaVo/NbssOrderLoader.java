/*
 * Loads into the current viewing frame the studies of one order, found by searching the default
 * data source for the order's MRN. loadOrder starts an asynchronous search, and its listener
 * filters the results down to the newest study's patient ID and accession number. It dispatches
 * those studies for loading and then checks the newest study's date against maxDays. When the date
 * is too old, a warning dialog is queued on the Swing event thread. The filtering and age-check
 * helpers are package-visible and keep no state between calls.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import DateUtilities.DateUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.integration.IntegrationMessages;
import com.syrobex.viewer.mainframe.load.LoadDispatcher;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Loads the studies of an NBSS order.
 * 
 * <ul>
 * <li> Perform a patient search around the order's MRN with the
 * default data source.
 * <li> Load only the studies that match the patient ID and accession
 * number of the newest study.
 * <li> Fire a message if the newest study is older than the maximum.
 * </ul>
 */
public class NbssOrderLoader {
    /**
     * Package-visible so that other classes in the package can show dialogs with the same title.
     */
    static final String dialogTitle = IntegrationMessages.getString("NbssOrderLoader.NBSS.Dialog.Title");
    private static final String noSeriesMessage = "Nbss: no series to load";
    private static final String singleDayMessage = IntegrationMessages.getString("NbssOrderLoader.Day.Single.Dialog.Message");
    private static final String multipleDaysMessage = IntegrationMessages.getString("NbssOrderLoader.Days.Multiple.Dialog.Message");
    
    /**
     * Returns straight away; the filtering, the loading and the age check all run later, when the
     * search calls back.
     */
    public static void loadOrder(String mrn, final int maxDays, ViewerSession session) {
        Match match = LoaderUtilities.buildPatientMatch(mrn);
        
        DataSource defDs = session.getDefaultDataSource();
        CallListener<ImmutableList<DataModel>> l = createLoadListener(defDs, session, maxDays);
        // Only the session's default data source is searched, and the same source is later passed
        // to the load dispatcher.
        LoaderUtilities.searchModels(match, Collections.singletonList(defDs), l);
    }

    private static CallListener<ImmutableList<DataModel>> createLoadListener(final DataSource defDs, final ViewerSession session, final int maxDays) {
        return new CallAdapter<ImmutableList<DataModel>>() {
            @Override
            public void handleSuccess(ImmutableList<DataModel> t) {
                loadSeries(t);
            }
            
            public void loadSeries(ImmutableList<DataModel> searchResult) {
                List<DataModel> studiesToLoad = filterStudies(searchResult, maxDays);
                // An empty result, or one with nothing left after filtering, only logs a warning:
                // nothing is loaded and no age dialog appears.
                if (studiesToLoad.isEmpty()) {
                    DebugUtilities.printWarning(noSeriesMessage);
                    return;
                }
                
                // LOAD_IN_CURRENT asks the dispatcher to load into the current frame and not to
                // open a new one.
                LoadContext dispatcherContext = new LoadContext(LoadRequestType.LOAD_IN_CURRENT);
                LoadDispatcher.load(session, dispatcherContext, studiesToLoad, Collections.singletonList(defDs));

                // Runs after the load request, and needs the non-empty, mutable list that
                // filterStudies returns in this case.
                checkStudyAge(studiesToLoad, maxDays);
            }
    
            @Override
            public void handleFinally() {
            }
        };
    }

    /**
     * Returns an immutable empty list for null or empty input; otherwise it returns a mutable
     * copy, sorted by study date and holding only the studies that share the newest study's
     * patient ID and accession number. For example, dates 1 Jan (P1, A1), 5 Jan (P1, A2) and 3 Jan
     * (P1, A2) leave the 3 Jan and 5 Jan studies.
     */
    static List<DataModel> filterStudies(List<DataModel> studyList, int maxDays) {
        if (studyList == null || studyList.isEmpty()) {
            return ImmutableList.of();
        }

        // The copy keeps the caller's list unchanged, because the sort and the filter both work in
        // place.
        List<DataModel> newList = Lists.newArrayList(studyList);

        // Retrieve only most recent study
        final DataModel latestStudy = latestStudy(newList);
        // CollectionUtils.filter removes the non-matching entries in place and keeps the sorted
        // order of the rest.
        CollectionUtils.filter(newList, createMatchPredicate(latestStudy));
        
        return newList;
    }

    /**
     * Sorts the given list in place in ascending date order and returns its last element. Because
     * the sort is stable, when dates tie, the tied study that came last wins. Every study needs a
     * non-null StudyDate, or the comparison throws.
     */
    private static DataModel latestStudy(List<DataModel> studyList) {
        Collections.sort(studyList, studyDateComparator());
        return studyList.get(studyList.size()-1);
    }

    private static Comparator<DataModel> studyDateComparator() {
        // Raw Comparator, so compare receives Objects and casts them to DataModel.
        return new Comparator() {
            public int compareStudyDate(DataModel model1, DataModel model2) {
                Date date1 = (Date)model1.getProperty(DicomAttribute.StudyDate);
                Date date2 = (Date)model2.getProperty(DicomAttribute.StudyDate);
                return date1.compareTo(date2);
            }

            @Override
            public int compare(Object first, Object second) {
                return compareStudyDate((DataModel)first, (DataModel)second);
            }
        };
    }

    /**
     * Both values are read once from the newest study. Objects.equals lets a null ID match only
     * another null ID.
     */
    private static Predicate createMatchPredicate(DataModel latestStudy) {
        String patientId = getPatientId(latestStudy);
        String accessionNumber = getAccessionNumber(latestStudy);
        return new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return Objects.equals(patientId, getPatientId((DataModel)object))
                        && Objects.equals(accessionNumber, getAccessionNumber(object));
            }
        };
    }

    static String getPatientId(DataModel model) {
        return (String)model.getProperty(DicomAttribute.PatientID);
    }

    private static String getAccessionNumber(Object model) {
        return (String)((DataModel)model).getProperty(DicomAttribute.AccessionNumber);
    }

    /**
     * Sorts filteredStudies in place once more and takes the newest date. With maxDays 3, an age
     * of 4 shows the dialog and an age of 3 does not.
     */
    static void checkStudyAge(List<DataModel> filteredStudies, int maxDays) {
        DataModel latestStudy = latestStudy(filteredStudies);
        Date latestStudyDate = (Date)latestStudy.getProperty(DicomAttribute.StudyDate);
        int age = DateUtilities.daysElapsedSince(new Date(), latestStudyDate);

        if (age > maxDays) {
            showOldStudyDialog(maxDays);
        }
    }

    private static void showOldStudyDialog(final int maxDays) {
        // invokeLater moves the dialog onto the Swing event thread, since the search callback may
        // run on another thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String message = buildOldStudyMessage(maxDays);
                DebugUtilities.printTrace("Nbss: " + message);
                MultiMonitorOptionDialog.showMessageDialog(null, message, dialogTitle, JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    static String buildOldStudyMessage(int maxDays) {
        // maxDays 1 picks the singular day text and any other value picks the plural; the count
        // and that text fill the placeholders of the localised template.
        String daysMessage = (maxDays == 1 ? singleDayMessage : multipleDaysMessage);
        return MessageFormat.format(IntegrationMessages.getString("NbssOrderLoader.StudyIsOlderThan.Dialog.Message"), maxDays, daysMessage);
    }
}
