/*
 * Answers sequence-navigation questions for one image view from live state on every call, with
 * nothing cached. The series comes from the view's pane, the sequence flag from the frame's
 * protocol steps, and the wheel navigation setting from the user's preferences for the series'
 * modality.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.Preferences.PreferencesRoot;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.LogicalModality;

/**
 * The sequence navigation context of one image view, read from the view, its window and the
 * user's preferences each time it is asked.
 */
public class ImageViewContextImpl implements ImageViewContext {
    private final ImageView view;

    public ImageViewContextImpl(ImageView view) {
        this.view = view;
    }

    @Override
    public DisplayedSeries getDisplayedSeries() {
        ViewPane pane = view.getPane();
        LoadedSeries series = pane == null ? null : pane.getSeries();
        if (series == null) {
            return null;
        }
        ViewingFrame frame = view.getArea() == null ? null : view.getArea().getFrame();
        // True only when the view's area has a frame whose protocol steps exist and list at least
        // one step; a null anywhere along the way gives false.
        boolean sequence = frame != null && frame.getProtocolSteps() != null
                && !frame.getProtocolSteps().getStepList().isEmpty();
        return new DisplayedSeries(series, LogicalModality.forDicomModality(series.getModalityName()), sequence);
    }

    @Override
    public boolean isNavigationConfigured() {
        return storedSetting() != null;
    }

    @Override
    public boolean isNavigationEnabled() {
        String setting = storedSetting();
        // A stored value that fromString cannot parse counts as configured but not enabled.
        return setting != null && LayoutSequenceMouseWheelNavigationEnum.fromString(setting) != null;
    }

    private String storedSetting() {
        // The series is rebuilt on each query, so an empty view or a missing session yields null
        // and the view reads as not configured.
        DisplayedSeries series = getDisplayedSeries();
        PreferencesRoot preferences = view.getSession() == null ? null : view.getSession().getUserPreferences();
        if (series == null || preferences == null) {
            return null;
        }
        return SequenceLayoutUtils.getModalityPreferences(preferences, series.getLogicalModality())
                .get(LayoutSequenceFrameExtender.NAVIGATION_KEY, null);
    }
}
