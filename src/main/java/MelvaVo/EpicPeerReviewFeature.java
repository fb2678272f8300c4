package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Session.ViewerSession;

/**
 * Epic peer review through file drops (control-file section [EpicPeerReview]): each session gets
 * an {@link EpicPeerReviewLauncher}, which watches the drop directory for Epic's requests and
 * writes a study-close file when a study is closed.
 */
public class EpicPeerReviewFeature extends ThirdPartyLaunchFeature {

    static final String FEATURE_ID = "EpicPeerReview";

    public EpicPeerReviewFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return "Epic Peer Review";
    }

    @Override
    public String[] getPreferenceKeys() {
        return EpicPeerReviewLauncher.preferenceKeys;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new EpicPeerReviewLauncher(session, this);
    }
}
