/*
 * Static helpers that find a teaching case's series and hand them to the viewer's loaders.
 * loadTeachingCase picks one of two searches: with imageBedLoader set it searches the case's own
 * series UIDs through TeachingCaseSeriesSearch, otherwise the UIDs of the given presentations, and
 * both go to SeriesLoadHelper with the same load request. openTeachingCase instead runs an
 * asynchronous teaching-file search on the session's default data source and passes the filtered
 * series to an OpenTeachingCaseListener.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Load.DownloadListener;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileContext;
import Viewer.TeachingFile.TeachingFileLoadRequest;
import Viewer.TeachingFile.TeachingFileManager;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceSearch;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesUidRequest;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class TeachingCaseLoader {

    /**
     * No instances; every member is static.
     */
    private TeachingCaseLoader() {}

    public static void loadTeachingCase(TeachingFileManager manager, Window loadingWindow, TeachingCase teachingCase,
                                        List presentations, boolean imageBedLoader, LoadRequestType destination) {
        ViewerSession session = manager.getSession();
        TeachingCaseLoadRequest loadRequest = new TeachingCaseLoadRequest(loadingWindow, teachingCase, presentations, destination, imageBedLoader);
        SearchSession searchSession = session.getSearchSession();
        // The image-bed path loads into the mainframe model, the other path into the teaching file
        // manager.
        if (imageBedLoader) {
            TeachingCaseSeriesSearch search = new TeachingCaseSeriesSearch(searchSession, teachingCase);
            SeriesLoadHelper.load(session, session.getMainframeModel(), loadingWindow, search, destination, loadRequest);
        } else {
            // The UIDs come from the presentations list, not from the case, so only presented
            // series are searched.
            SeriesUidRequest search = new SeriesUidRequest(searchSession, new ArrayList<String>(Series.getUidList(presentations)));
            SeriesLoadHelper.load(session, manager, loadingWindow, search, destination, loadRequest);
        }
    }
    
	private static TaskController<ImmutableList<DataModel>> startSeriesLoad(List<DataSource> dataSources, ImmutableList<String> seriesUids, CallListener<ImmutableList<DataModel>> listener) {
		// Copied into a set for membership checks in the filter below.
		final Set<String> uids = Sets.newHashSet(seriesUids);
		Predicate<DataModel> filter = new Predicate<DataModel>() {
			@Override
			public boolean apply(DataModel input) {
				return uids.contains(input.getProperty(DicomAttribute.SeriesInstanceUID));
			}
		};

		// The term already asks for these UIDs; mapResult keeps again only models whose series UID
		// is in the set, so anything else the data sources return is dropped before the listener
		// sees it.
		return LoaderUtilities.runSearch(buildSeriesUidTerm(seriesUids), dataSources, SearchScope.SEARCH_TEACHING_FILES,
				CallListener.<ImmutableList<DataModel>> builder().build(), true) //
				.mapResult(input -> ImmutableList.copyOf(Collections2.filter(input, filter))) //
				.addListener(listener);
	}
    
    private static Match buildSeriesUidTerm(Collection<String> seriesUids) {
        // Every UID goes into one EXACTLYIN term as a single joined operand, so one search covers
        // all series of the case.
        String value = Operator.joinOperand(seriesUids);
        Term searchTerm = new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EXACTLYIN, value);
        return DataSourceSearch.createMatch(searchTerm);
    }
    
    public static void openTeachingCase(Window loadingWindow, final TeachingFileContext context, final TeachingCase teachingCase) {
        ViewerSession session = context.getSession();
        SearchSession searchSession = session.getSearchSession();

        TeachingFileLoadRequest loadRequest = context.getLoadRequest();

        OpenTeachingCaseListener listener = new OpenTeachingCaseListener(loadingWindow, teachingCase, loadRequest, session);
        // The returned controller is not kept here; results reach the case only through the
        // listener.
        startSeriesLoad(ImmutableList.of(session.getDefaultDataSource()), ImmutableList.copyOf(teachingCase.getSeriesUids()), listener);
    }

    static DownloadListener createLoadListener(Window loadingWindow, TeachingCase teachingCase, TeachingFileLoadRequest loadRequest, int expected) {
        // Each listener gets its own empty list for collecting presentations, along with the
        // expected count.
        List<DataModel> overallPresentations = Lists.newArrayList();
        return new TeachingCaseLoadListener(overallPresentations, expected, loadRequest, loadingWindow, teachingCase);
    }
}
