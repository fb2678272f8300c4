/*
 * Acts on the result of looking up where each requested series lives. When some series were found,
 * it keeps only those the frame's available-data filter accepts. It adds their models to the
 * frame's study manager under the frame's order, fires the optional load event, caches the kept
 * locations, and asks the frame to load and search the models. When some series were not found, it
 * resolves models for all the locations and hands them to SeriesFetcher with the LoadCallback.
 * Lookup errors are logged and reported to the user as a count. The UID-to-model map is the shared
 * lookup for every path.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Event.LoadEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.OrderIdConverter;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.SeriesInfoAdapter;
import Viewer.TeachingFile.TeachingFileFormatter;
import Viewer.Util.ViewerLog;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.SeriesFetcher;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadListener;
import com.syrobex.worklist.integration.OrderId;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.Predicate;

public class SeriesLoadCallback
    implements SeriesLoadListener
{

    private final ViewingFrame mainframe;
    /**
     * Lookup from UID to model, read by resolveModels and by filterSupportedSeries.
     * filterSupportedSeries reads it with each location's dataset name and throws when that name
     * is not a key. In SeriesLoadHelper it is built from the same list that is passed as
     * dataModels.
     */
    final ImmutableMap<String, DataModel> dataModelsByUid;
    private final LoadContext loadContext;
    private final LoadEvent event;
    /**
     * The full model list that showSeries loads and searches. It is not narrowed by the
     * supported-series filter.
     */
    private final ImmutableList<DataModel> dataModels;
    /**
     * Used only when some series were not found; SeriesFetcher calls it back with the resolved
     * models.
     */
    private final LoadCallback callback;

    public SeriesLoadCallback(ViewingFrame mainframe, 
                              LoadContext loadContext, 
                              ImmutableMap<String, DataModel> dataModelsByUid, 
                              LoadEvent event, 
                              ImmutableList<DataModel> dataModels, 
                              LoadCallback callback)
    {
        this.loadContext = loadContext;
        this.mainframe = mainframe;
        this.dataModelsByUid = dataModelsByUid;
        this.event = event;
        this.dataModels = dataModels;
        this.callback = callback;
    }

    @Override
    public void onError(List<ExecutionException> errors)
    {
        // The full exception list goes to the debug log, while the user sees only its size. For
        // example, three failed lookups format the message with 3.
        DebugUtilities.printError((new StringBuilder()).append("Unexpected exception while finding SeriesLocations: ").append(errors).toString());
        String message = MessageFormat.format(TeachingFileFormatter.getString("TeachingFileLoader.SeriesLocation.Error.Message"), new Object[] {
                Integer.valueOf(errors.size())
        });
        ErrorNotifier.getInstance().showError(mainframe.getSession(), message);
    }

    @Override
    public void onSeriesLoaded(List<SeriesLocation> mFoundSeries, List<SeriesLocation> mNotFoundSeries)
    {
        // Both branches can run for one result. New series are loaded first, then the fetch path
        // runs when any were missing.
        if (!mFoundSeries.isEmpty())
        {
            loadNewSeries(mFoundSeries);
        }
        if (!mNotFoundSeries.isEmpty())
        {
            // The list passed on holds the found locations first and the missing ones after them,
            // so the fetch covers both.
            loadExistingSeries(ImmutableList.builder().addAll(mFoundSeries).addAll(mNotFoundSeries).build());
        }
    }

    private void loadExistingSeries(List mSeries)
    {
        // Given no locations, it returns without touching SeriesFetcher.
        if (mSeries.isEmpty())
        {
            return;
        }
        else
        {
            List models = LoaderUtilities.resolveModels(mSeries, dataModelsByUid);
            SeriesFetcher.fetch(mainframe.getSession(), models, callback);
            return;
        }
    }

    private void loadNewSeries(List mFoundSeries)
    {
        // The transient filter is cleared before filtering. It is set again below from the event's
        // data filter only when an event is present.
        mainframe.resetTransientDataFilter();
        List seriesLocationsToLoad = filterSupportedSeries(mFoundSeries);
        List seriesDataModels = LoaderUtilities.resolveModels(seriesLocationsToLoad, dataModelsByUid);
        // When every found series is rejected by the filter, nothing is added to the frame and the
        // user gets a modality dialog instead.
        if (seriesLocationsToLoad.isEmpty())
        {
            ViewerLog.info("loadSeries(): list of series to load is empty after removing unsupported series.");
            // Takes the singular message when the counted models share exactly one modality, and
            // the plural message otherwise.
            showModalityDialog(countModalities(seriesDataModels) == 1);
            return;
        }

        seriesDataModels = LoaderUtilities.filterForFrame(seriesDataModels, mainframe);
        OrderId order = OrderIdConverter.toOrderId(mainframe.getLoadLifetimeManager().getWorkflowItemId());
        // This path rejects ADD_TO_CURRENT. The check sits before addSeries, so a rejected request
        // adds nothing to the study manager.
        if (loadContext.getLoadRequestType() == LoadRequestType.ADD_TO_CURRENT)
        {
            throw new IllegalStateException("LoadType cannot be LoadRequestType.ADD_TO_CURRENT");
        }

        mainframe.getStudyManager().addSeries(seriesDataModels, order);
        // The event is optional. Its frame is set before it is fired, so listeners receive it
        // already bound to this frame.
        if (event != null)
        {
            event.setFrame(mainframe);
            mainframe.setTransientDataFilter(event.getDataFilter());
            mainframe.fireEvent(event);
        }
        // Only locations that passed the filter are cached.
        mainframe.getSeriesLocationCache().addLocations(seriesLocationsToLoad);
        showSeries(dataModels);
    }

    private void showModalityDialog(boolean modalitiesEqual)
    {
        if (modalitiesEqual)
        {
            MultiMonitorOptionDialog.showMessageDialog(mainframe, TeachingFileFormatter
                    .getString("TeachingFileLoader.ModalityNotSupported.MessageDialog.Message"), TeachingFileFormatter
                    .getString("TeachingFileLoader.ModalityNotSupported.MessageDialog.Title"), 0);
        }
        else
        {
            MultiMonitorOptionDialog.showMessageDialog(mainframe, TeachingFileFormatter
                    .getString("TeachingFileLoader.ModalitiesNotSupported.MessageDialog.Message"), TeachingFileFormatter
                    .getString("TeachingFileLoader.ModalitiesNotSupported.MessageDialog.Title"), 0);
        }
    }

    /**
     * Keeps, in input order, each location whose model the frame's available-data filter accepts
     * through a SeriesInfoAdapter. The filter is turned into a predicate once, not once per
     * location.
     */
    private List filterSupportedSeries(List series)
    {
        final Predicate availableDataFilter = mainframe.getAvailableDataFilter().toPredicate();
        return CollectionUtilities.filter(series, new com.google.common.base.Predicate<SeriesLocation>()
        {

            @Override
            public boolean apply(SeriesLocation series)
            {
                DataModel model = dataModelsByUid.get(series.getDatasetName());
                if (model == null)
                {
                    // A location with no model is treated as a broken invariant. The exception
                    // aborts the whole filter rather than skipping that one entry.
                    throw new IllegalStateException((new StringBuilder()).append
                            ("Could not find the DataModel series for this SeriesLocation: ").append
                            (series).toString());
                }
                else
                {
                    SeriesInfoAdapter seriesAdapter = new SeriesInfoAdapter(model);
                    return availableDataFilter.evaluate(seriesAdapter);
                }
            }

        });
    }

    /**
     * Counts distinct DICOM Modality values. For example, models with CT, CT and MR give 2.
     * Because a HashSet accepts null, models without a modality together count as one value.
     */
    private int countModalities(List seriesDataModels)
    {
        Set distinctModalities = Sets.newHashSet();
        for (Iterator iterator = seriesDataModels.iterator(); iterator.hasNext(); distinctModalities.add((String) ((DataModel) iterator.next()).getProperty(DicomAttribute.Modality)))
        {
        }

        return distinctModalities.size();
    }

    /**
     * Marks study loading finished before the frame loads the models. Searches start only after
     * loadDataModels, with the same request type and the session's default data source.
     */
    private void showSeries(List dataModels)
    {
        LoaderUtilities.filterForFrame(dataModels, mainframe);
        mainframe.getStudyManager().finishLoading();
        mainframe.loadDataModels(com.syrobex.viewer.presentation.PresentationSearchHandler.class, loadContext.getLoadRequestType(), dataModels, ImmutableList.of(mainframe.getSession().getDefaultDataSource()));
        // The frame's search providers (such as the mammography CAD reports) look through what was found.
        mainframe.startSearches(loadContext.getLoadRequestType(), dataModels, ImmutableList.of(mainframe.getSession().getDefaultDataSource()));
    }


}
