package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * An item of the quarter magnification menu: choosing it stores the mode (selected image or all
 * images), saves the preferences and updates the label and icon of the quarter-mag action.
 */
public class MagMenuItemActionListener implements ActionListener {
    private final Action magnifyAction;
    private final ViewingFrame frame;
    private final PreferenceNodeInterface prefs;
    private final boolean magnifySelectedSeries;
    private final SessionUtilities sessionUtilities;

    public MagMenuItemActionListener(Action magnifyAction, String buttonName, ViewingFrame frame,
            PreferenceNodeInterface prefs, boolean magnifySelectedSeries, SessionUtilities sessionUtilities) {
        this.magnifyAction = magnifyAction;
        this.frame = frame;
        this.prefs = prefs;
        this.magnifySelectedSeries = magnifySelectedSeries;
        this.sessionUtilities = sessionUtilities;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SequenceLayoutUtils.setQuarterMagOnSelectedSeries(prefs, magnifySelectedSeries);
        SequenceLayoutUtils.configureQuarterMagAction(prefs, magnifyAction);
        sessionUtilities.savePreferences();
        frame.repaint();
    }
}
