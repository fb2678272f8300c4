package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The extension windows opened beside a viewing window.
 */
public class ExtensionWindowFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Extension Window";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
