package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The study search tool, present when DICOM search or a PACS is enabled and the user lacks DISABLE_SEARCH_TOOL.
 */
public class SearchToolFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Search Tool";
    }
}
