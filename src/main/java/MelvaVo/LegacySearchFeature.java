package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The legacy study search, used when the search tool is not (launch option legacySearch).
 */
public class LegacySearchFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Legacy Search";
    }
}
