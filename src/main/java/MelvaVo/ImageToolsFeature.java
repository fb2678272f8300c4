package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The image manipulation tools of the viewing windows.
 */
public class ImageToolsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Image Tools";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
