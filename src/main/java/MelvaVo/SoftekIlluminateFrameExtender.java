/*
 * Adds the open-patient action to a viewing frame's menu and RIS tool bar, and supplies the
 * preference pane for the port setting. The constructor registers one Action with the frame, and
 * that instance backs both the menu item and the button, so enableComponents switches both at
 * once.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.Action;
import javax.swing.JToolBar;

public class SoftekIlluminateFrameExtender extends FrameExtender
{
    private final SoftekIlluminateSessionState sessionState;
    private final Action openPatientAction;

    public SoftekIlluminateFrameExtender(ViewingFrame frame, SoftekIlluminateSessionState sessionState)
    {
        super(frame.getSession());
        this.sessionState = sessionState;
        this.openPatientAction = frame.registerAction(OpenPatientAction.openPatientCommand, new OpenPatientAction(this.sessionState));
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface mmi)
    {
        if (type == FrameMenuTypes.MENU)
        {
            // True is returned only when an item was added, which happens for the main menu type
            // alone.
            mmi.add(createMenuItem(openPatientAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar)
    {
        if (category == ToolBarCategory.RIS)
        {
            bar.add(createButton(openPatientAction));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes()
    {
        // A new pane is built on each call; it reads and writes the port through the shared
        // session state.
        return ImmutableList.of(new SoftekIlluminatePreferencePane(SoftekIlluminateFeature.featureName, sessionState));
    }

    @Override
    public void enableComponents(boolean enabled)
    {
        openPatientAction.setEnabled(enabled);
    }

}
