package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The Clairvoyance integration, present in every session with a PACS.
 */
public class ClairvoyanceFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Clairvoyance";
    }
}
