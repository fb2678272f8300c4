package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Marks a session started as the optional viewer (launch option optionalViewer).
 */
public class OptionalViewerFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Optional Viewer";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
