package Viewer.Layout;

import Viewer.Gui.Mainframe.MainframeActions;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the "QUARTER-MAG" action (key Q): switches quarter magnification on the selected image or
 * on every image of the window, as the mammography preference says.
 */
public class QuarterMagActionHandler implements ActionListener {
    private final MainframeActions mainframeActions;
    private final PreferenceNodeInterface prefs;

    public QuarterMagActionHandler(MainframeActions mainframeActions, PreferenceNodeInterface prefs,
            SessionUtilities sessionUtilities) {
        this.mainframeActions = mainframeActions;
        this.prefs = prefs;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SequenceLayoutUtils.applyMagGlassToViews(mainframeActions, prefs);
    }
}
