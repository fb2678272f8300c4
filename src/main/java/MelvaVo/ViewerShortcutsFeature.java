package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The keyboard and mouse shortcuts of the viewing windows.
 */
public class ViewerShortcutsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Shortcuts";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
