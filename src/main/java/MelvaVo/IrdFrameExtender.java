/*
 * Puts one view-order action into the PACS menu and the PACS toolbar, and contributes a port
 * preference pane for the settings. The action is created from IrdRisFeature.actionId with a
 * ViewOrderHandler over the given settings.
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

class IrdFrameExtender extends RisFrameExtender {

    public IrdFrameExtender(ViewingFrame viewingFrame, RisSettings settings) {
        super(
                viewingFrame.getSession(),
                settings,
                viewingFrame.createAction(IrdRisFeature.actionId, new ViewOrderHandler(
                        settings)));
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        // Adds the item and returns true only for the PACS menu; for any other menu type it adds
        // nothing and returns false.
        if (menuType == FrameMenuTypes.PACS_MENU) {
            menu.add(createMenuItem(getViewAction()));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
        // Only the PACS toolbar category gets the button; every other category returns false
        // untouched.
        if (category == ToolBarCategory.PACS) {
            bar.add(createButton(getViewAction()));
            return true;
        }
        return false;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // getSettings() is cast back to RisSettings for the pane, matching the type the
        // constructor receives.
        return ImmutableList.of((PreferencePane) new RisPortPreferencePane(
                "Ird", (RisSettings) getSettings()));
    }
}
