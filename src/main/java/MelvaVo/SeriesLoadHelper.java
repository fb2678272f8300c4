/*
 * Runs a series search, turns each result row into a composite model, opens a frame for the load,
 * and starts the location lookup whose outcome SeriesLoadCallback handles. The search runs through
 * CallableUtilities, and its result is handled through the event-thread invoker. The LoadCallback
 * built here turns models back into a UID search and calls load again, so any fetch goes through
 * the same search, frame and lookup sequence. Which frame opener is used depends on the container
 * type.
 */
package MelvaVo;

import Viewer.Event.LoadEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.MainframeContainer;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.FrameContainer;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Callback;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.IDataSource;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.WorkflowFrameLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesSearch;
import com.syrobex.viewer.patientsearch.client.search.SeriesUidSearch;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class SeriesLoadHelper
{

    /**
     * The callable returns the search object itself, so the result callback reads the results from
     * the instance that ran them. The load event and requestor travel unchanged into every load
     * this starts.
     */
    public static void load(final ViewerSession session, final FrameContainer target, final Window requestor, final SeriesSearch search, final LoadRequestType loadType, final LoadEvent event)
    {
        CallableUtilities.execute(new Callable()
        {


            @Override
            public Object call() throws Exception
            {
                search.execute();
                return search;
            }

        }, new Callback<SeriesSearch>()
        {



            @Override
            public void onResult(SeriesSearch completedSearch)
            {
                // The same list is passed twice: once as the series to load and once as the
                // associated models that SeriesLoadCallback later shows.
                ImmutableList<DataModel> dataModels = createDataModels(session, completedSearch.getResults());
                // A fresh LoadContext is built for each completed search, from the request type
                // and requesting window.
                loadTeachingCase(target, new LoadContext(loadType, requestor), dataModels, dataModels, event,
                        createLoadCallback(session, target, requestor, completedSearch, loadType, event));
            }

}, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Inside the returned callback, the load method's own loadType parameter shadows the one given
     * here, so each reload uses the type passed by its caller.
     */
    public static LoadCallback createLoadCallback(final ViewerSession session, final FrameContainer target, final Window requestor, final SeriesSearch provider, final LoadRequestType loadType, final LoadEvent event)
    {
        return new LoadCallback()
        {


            @Override
            public void load(final List<DataModel> series, LoadRequestType loadType)
            {
                // Collects each model's SeriesInstanceUID in list order, with duplicates kept, as
                // the UID list for a new SeriesUidSearch.
                List sopUids = Lists.newArrayList();
                for (Iterator iterator = series.iterator(); iterator.hasNext();)
                {
                    final DataModel dataModel = (DataModel) iterator.next();
                    final String seriesUid = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
                    sopUids.add(seriesUid);
                }

                SeriesUidSearch request = new SeriesUidSearch(session.getSearchSession(), sopUids);
                // Re-enters load, so the UID search runs as a new search and then loads through
                // the same target, requestor and event.
                SeriesLoadHelper.load(session, target, requestor, request, loadType, event);
            }

};
    }

    /**
     * Does nothing for an empty list or when no frame can be opened; neither case tells the user.
     */
    private static void loadTeachingCase(FrameContainer target, LoadContext loadContext,
                                         final ImmutableList<DataModel> sopUidsToLoad,
                                         final ImmutableList<DataModel> associatedDataModels,
                                         final LoadEvent event, final LoadCallback callback)
    {
        if (sopUidsToLoad.isEmpty())
        {
            return;
        }
        // Only the first model decides the work item, and that work item applies to every model in
        // the list.
        final DataModel firstDataModel = sopUidsToLoad.get(0);
        final UniversalWorkflowItemId workItemId = WorkflowFrameLoader.getWorkflowItemId(firstDataModel);
        ViewingFrame frame;
        // A MainframeContainer target opens its frame through WorkflowFrameLoader; any other
        // container goes through LoaderUtilities.openFrameForLoad.
        if (target instanceof MainframeContainer)
        {
            frame = WorkflowFrameLoader.openFrame((MainframeContainer) target, loadContext,
                workItemId);
        }
        else
        {
            frame = LoaderUtilities.openFrameForLoad(target, loadContext,
                workItemId);
        }
        if (frame == null)
        {
            return;
        }
        else
        {
            ViewerLog.debug(" --> Loading a TeachingCase.");
            loadWithContext(frame, loadContext, sopUidsToLoad, event, associatedDataModels, callback);
            return;
        }
    }

    /**
     * Indexes the models by UID into an immutable map, then starts the location lookup with a
     * SeriesLoadCallback that shares that map.
     */
    private static void loadWithContext(ViewingFrame activeFrame,
                                        LoadContext loadContext,
                                        List<DataModel> seriesUidsToLoad,
                                        LoadEvent event, ImmutableList<DataModel> associatedDataModels,
                                        final LoadCallback callback)
    {
        ImmutableMap<String, DataModel> associatedDataModelByUid = ImmutableMap.copyOf(LoaderUtilities
                .indexByUid(seriesUidsToLoad));
        LoaderUtilities.loadInContext(loadContext, seriesUidsToLoad, new SeriesLoadCallback(activeFrame, loadContext,
                associatedDataModelByUid, event, associatedDataModels, callback));
    }

    /**
     * One composite per series row: the series model plus its study model, both bound to the
     * session's default data source. Output order follows the rows.
     */
    static ImmutableList<DataModel> createDataModels(ViewerSession session, List<SeriesRow> seriesRows)
    {
        // The default data source is read once, so every model built in this loop uses the same
        // source. Empty input gives an empty list, which loadTeachingCase then ignores.
        IDataSource dataSource = session.getDefaultDataSource();
        List<DataModel> dataModels = new ArrayList();
        for (SeriesRow seriesRow : seriesRows)
        {
            com.syrobex.viewer.intelepacs.PatientSeriesDataModel seriesDataModel = new PatientSeriesDataModel(
                seriesRow, dataSource);
            com.syrobex.viewer.intelepacs.PatientStudyDataModel study = new PatientStudyDataModel(
                seriesRow.getStudy(), dataSource);
            CompositeDataModel compositeDataModel = new CompositeDataModel(seriesDataModel, study);
            dataModels.add(compositeDataModel);
        }

        return ImmutableList.copyOf(dataModels);

    }



}
