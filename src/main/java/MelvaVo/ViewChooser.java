package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks the user which of several views of the same dataset a presentation state is saved from
 * (the views are listed by their position and image).
 */
public class ViewChooser {
    private final ViewingFrame frame;
    private final List<SeriesView> views;
    private final boolean allFrames;

    public ViewChooser(ViewingFrame frame, List<SeriesView> views, boolean allFrames) {
        this.frame = frame;
        this.views = new ArrayList<>(views);
        this.allFrames = allFrames;
    }

    /** The view chosen, or null when the user cancels. */
    public SeriesView choose() {
        String[] labels = new String[views.size()];
        for (int i = 0; i < views.size(); i++) {
            SeriesView view = views.get(i);
            labels[i] = (i + 1) + ". View " + (view.getIndex() + 1)
                    + (view.getSeries() == null ? "" : ": " + view.getSeries().getSeriesDescription());
        }
        String message = allFrames ? "The dataset is shown in several views of your windows. Save the presentation of:"
                : "The dataset is shown in several views of this window. Save the presentation of:";
        Object choice = JOptionPane.showInputDialog(frame, message, "Choose a view", JOptionPane.QUESTION_MESSAGE,
                null, labels, labels.length == 0 ? null : labels[0]);
        if (choice == null) {
            return null;
        }
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(choice)) {
                return views.get(i);
            }
        }
        return null;
    }
}
