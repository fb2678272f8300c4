package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Image annotations, granted by the ANNOTATIONS privilege.
 */
public class AnnotationsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Annotations";
    }
}
