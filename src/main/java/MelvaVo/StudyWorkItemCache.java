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
 * Caches dataset inspectors per series (the keys are LoadedSeries, whatever the field name says).
 */
public class StudyWorkItemCache implements DatasetInspectorPrefetcher
{

    /**
     * Weak keys let an entry go once its series is no longer referenced elsewhere, even without
     * invalidateSeries.
     */
    private final WeakHashMap<LoadedSeries, List<DatasetInspector>> cacheByStudy =
            new WeakHashMap<LoadedSeries, List<DatasetInspector>>();
    private final Predicate<LoadedSeries> studyFilter;

    public StudyWorkItemCache(Predicate<LoadedSeries> filter)
    {
        this.studyFilter = Objects.requireNonNull(filter);
    }

    /**
     * Synchronized with invalidateSeries, so lookup and store happen as one step. Inspection runs under the
     * lock and blocks other callers meanwhile.
     */
    @Override
    public synchronized List<DatasetInspector> getInspectors(LoadedSeries set)
    {
        // Filtered-out or excluded series get an empty list and are never inspected or cached.
        if (!studyFilter.test(set))
        {
            return Collections.emptyList();
        }
        if (SeriesSelector.isExcluded(set.getStudy()))
        {
            return Collections.emptyList();
        }
        if (this.cacheByStudy.get(set) != null)
        {
            // The cached list instance itself is returned, and it is shared between callers.
            return this.cacheByStudy.get(set);
        }
        List<DatasetInspector> result = InspectorFactory.inspectDatasets(set);
        // Only non-empty results are kept, so a series with no inspectors is inspected again on
        // every call.
        if (!result.isEmpty())
        {
            this.cacheByStudy.put(set, result);
        }
        return result;
    }

    @Override
    public synchronized void invalidateSeries(LoadedSeries set)
    {
        this.cacheByStudy.remove(set);
    }

    /**
     * Nothing is fetched ahead. Items are built on demand in getInspectors.
     */
    @Override
    public void fetchInspectorsAsync(List<LoadedSeries> sets)
    {
        // No-op
    }

    @Override
    public void fetchInspectorsSync(List<LoadedSeries> sets, int timeout)
    {
        // No-op
    }

    @Override
    public List<DatasetInspector> getInspectorsForStudy(Study set)
    {
        if (set == null)
        {
            return Collections.emptyList();
        }

        // Takes the default-category series, keeps those that pass the filter, and joins their
        // per-series lists into one list.
        Optional<SeriesCategory> accele = Optional.of(SeriesCategory.DEFAULT);
        return SeriesSelector.selectSeries(set.getSeries(), accele).stream().filter(studyFilter).map(s -> getInspectors(s))
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

}
