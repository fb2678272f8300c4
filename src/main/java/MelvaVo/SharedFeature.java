package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The functions shared by all windows of a session.
 */
public class SharedFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Shared";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
