/*
 * Related-series request over a teaching case's series UIDs that keeps only series matching the
 * case and holding at least one presentation-state instance. filterResults checks each entry with
 * TeachingCaseMatcher, copies it with its instances reparented to the copy, and keeps the copy
 * when any instance has modality "PR".
 */
package MelvaVo;

import Viewer.TeachingFile.TeachingCaseMatcher;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.patientsearch.client.search.BaseRelatedSeriesRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;

@Deprecated
public class TeachingCaseSeriesSearch extends BaseRelatedSeriesRequest {

    /**
     * The predicate has no state, so one shared instance serves every search.
     */
    private static final Predicate presentationPredicate = new PresentationSeriesPredicate();
    private final TeachingCase teachingCase;

    @SuppressWarnings("unchecked")
    public TeachingCaseSeriesSearch(SearchSession searchSession, TeachingCase teachingCase) {
        super(searchSession, teachingCase.getSeriesUids(), true, ViewerLog.getLogger());
        this.teachingCase = teachingCase;
    }

    private boolean matchesTeachingCase(StudyResultEntry entry) {
        return TeachingCaseMatcher.matches(entry.getSeries(), teachingCase);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List filterResults(List seriesEntries) {
        final List filteredEntries = new ArrayList();

        for (Object obj : seriesEntries) {
            final StudyResultEntry entry = (StudyResultEntry) obj;
            if (matchesTeachingCase(entry)) {
                final StudyResultEntry matchingSeries = copyMatchingSeries(entry);
                // Checked on the copy, which holds the same instances as the original; a series
                // with no "PR" instance is dropped.
                if (matchingSeries.anyInstanceMatches(presentationPredicate)) {
                    filteredEntries.add(matchingSeries);
                }
            }
        }
        return filteredEntries;
    }

    private StudyResultEntry copyMatchingSeries(StudyResultEntry series) {
        // The copy shares the data model but gets new instance entries pointing to it, leaving the
        // original entry's instance list untouched.
        final StudyResultEntry copy = new StudyResultEntry(series.getDataModel());
        for (SeriesResultEntry instance : series.getInstances()) {
            copy.addInstance(new SeriesResultEntry(instance.getInstanceData(), copy));
        }
        return copy;
    }

}
