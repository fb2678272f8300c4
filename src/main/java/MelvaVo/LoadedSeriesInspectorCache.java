package MelvaVo;

import Viewer.Gui.Mainframe.SeriesSelector;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesCategory;
import Viewer.StudyInfo.Study;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Caches dataset inspectors per series.
 */
public class LoadedSeriesInspectorCache implements DatasetInspectorPrefetcher
{

    /**
     * Weak keys let an entry go once its series is no longer referenced elsewhere, even without
     * invalidateSeries.
     */
    private final WeakHashMap<LoadedSeries, List<DatasetInspector>> cacheBySeries =
            new WeakHashMap<LoadedSeries, List<DatasetInspector>>();
    private final Predicate<LoadedSeries> seriesFilter;

    public LoadedSeriesInspectorCache(Predicate<LoadedSeries> filter)
    {
        this.seriesFilter = Objects.requireNonNull(filter);
    }

    /**
     * Synchronized with invalidateSeries, so lookup and store happen as one step. Inspection runs under the
     * lock and blocks other callers meanwhile.
     */
    @Override
    public synchronized List<DatasetInspector> getInspectors(LoadedSeries series)
    {
        // Filtered-out or excluded series get an empty list and are never inspected or cached.
        if (!seriesFilter.test(series))
        {
            return Collections.emptyList();
        }
        if (SeriesSelector.isExcluded(series.getStudy()))
        {
            return Collections.emptyList();
        }
        if (this.cacheBySeries.get(series) != null)
        {
            // The cached list instance itself is returned, and it is shared between callers.
            return this.cacheBySeries.get(series);
        }
        List<DatasetInspector> result = InspectorFactory.inspectDatasets(series);
        // Only non-empty results are kept, so a series with no inspectors is inspected again on
        // every call.
        if (!result.isEmpty())
        {
            this.cacheBySeries.put(series, result);
        }
        return result;
    }

    @Override
    public synchronized void invalidateSeries(LoadedSeries series)
    {
        this.cacheBySeries.remove(series);
    }

    /**
     * Nothing is fetched ahead. Items are built on demand in getInspectors.
     */
    @Override
    public void fetchInspectorsAsync(List<LoadedSeries> seriesList)
    {
        // No-op
    }

    @Override
    public void fetchInspectorsSync(List<LoadedSeries> seriesList, int timeout)
    {
        // No-op
    }

    @Override
    public List<DatasetInspector> getInspectorsForStudy(Study study)
    {
        if (study == null)
        {
            return Collections.emptyList();
        }

        // Takes the default-category series, keeps those that pass the filter, and joins their
        // per-series lists into one list.
        Optional<SeriesCategory> category = Optional.of(SeriesCategory.DEFAULT);
        return SeriesSelector.selectSeries(study.getSeries(), category).stream().filter(seriesFilter).map(s -> getInspectors(s))
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

}
