/*
 * Adds one view-order action to the RIS menu and the RIS toolbar, and offers a port preference
 * pane. The action is created from MedinformatixRisFeature.actionId with a ViewOrderHandler over
 * the settings. Construction also attaches the extender to its frame.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.integration.RisFrameExtender;
import com.syrobex.viewer.integration.ViewOrderHandler;

import javax.swing.JToolBar;

public class MedinformatixFrameExtender extends RisFrameExtender {
    public MedinformatixFrameExtender(ViewingFrame viewingFrame, RisSettings settings) {
        super(viewingFrame.getSession(), settings,
                viewingFrame.createAction(MedinformatixRisFeature.actionId,
                        new ViewOrderHandler(settings)));
        // Every instance is attached to the frame it was built for as part of construction.
        attachToFrame(viewingFrame);
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        // Other menu types get nothing and return false.
        if (menuType == FrameMenuTypes.RIS_MENU) {
            menu.add(createMenuItem(getViewAction()));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
        // Only the RIS toolbar category gets the button; every other category returns false.
        if (category == ToolBarCategory.RIS) {
            bar.add(createButton(getViewAction()));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // getSettings() is cast to RisSettings, the type the constructor receives.
        return ImmutableList.of((PreferencePane) new RisPortPreferencePane("MedInformatix", (RisSettings) getSettings()));
    }
}
