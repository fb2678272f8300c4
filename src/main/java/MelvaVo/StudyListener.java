package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StudyEvent;
import Viewer.Imaging.Annotation.SpineLabeling.Common.SpineLabelingUtils;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.imaging.FrameOfReference;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

/**
 * Drops the spine labeling sessions of a series' frames of reference when a study event reports
 * the series, so they are rebuilt from its measurements at the next layout event.
 */
public class StudyListener implements EventListener<EventObject> {

    private final SpineLabelingManager manager;

    public StudyListener(SpineLabelingManager manager) {
        this.manager = manager;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (!(event instanceof StudyEvent)) {
            return;
        }
        LoadedSeries series = ((StudyEvent) event).getSeries();
        if (series == null) {
            return;
        }
        Set<FrameOfReference> references = new HashSet<>();
        for (int i = 0; i < series.getDatasetCount(); i++) {
            FrameOfReference reference = SpineLabelingUtils.datasetFrameOfReference(series.getDataset(i));
            if (reference != null) {
                references.add(reference);
            }
        }
        manager.removeSessionsFor(references);
    }
}
