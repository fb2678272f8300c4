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

    private static final Predicate presentationPredicate = new PresentationSeriesPredicate();
    private final TeachingCase teachingCase;

    @SuppressWarnings("unchecked")
    public TeachingCaseSeriesSearch(SearchSession searchSession, TeachingCase teachingCase) {
        super(searchSession, teachingCase.getSeriesUids(), true, ViewerLog.getLogger());
        this.teachingCase = teachingCase;
    }

    private boolean matchesTeachingCase(TeachingCaseSeriesEntry entry) {
        return TeachingCaseMatcher.matches(entry.getSeries(), teachingCase);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List filterResults(List seriesEntries) {
        final List filteredEntries = new ArrayList();

        for (Object obj : seriesEntries) {
            final TeachingCaseSeriesEntry entry = (TeachingCaseSeriesEntry) obj;
            if (matchesTeachingCase(entry)) {
                final TeachingCaseSeriesEntry matchingSeries = copyMatchingSeries(entry);
                if (matchingSeries.anyInstanceMatches(presentationPredicate)) {
                    filteredEntries.add(matchingSeries);
                }
            }
        }
        return filteredEntries;
    }

    private TeachingCaseSeriesEntry copyMatchingSeries(TeachingCaseSeriesEntry series) {
        final TeachingCaseSeriesEntry copy = new TeachingCaseSeriesEntry(series.getDataModel());
        for (TeachingCaseInstanceEntry instance : series.getInstances()) {
            copy.addInstance(new TeachingCaseInstanceEntry(instance.getInstanceData(), copy));
        }
        return copy;
    }

}
