package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import java.util.List;

/** Gives the dataset inspectors known for a series or a study. */
public interface DatasetInspectorProvider {
    /** The inspectors of the series' datasets; empty until they are known. */
    List<DatasetInspector> getInspectors(LoadedSeries series);

    /** The inspectors of every series of the study known so far. */
    List<DatasetInspector> getInspectorsForStudy(Study study);
}
