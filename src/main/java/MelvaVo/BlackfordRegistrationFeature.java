package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.FrameOfReference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registration between frames of reference (control-file key
 * [MelvaVo] enableBlackfordRegistrationFeature). Each session keeps the transforms registered
 * between pairs of frames of reference; linked views look them up to carry a location from one
 * frame into another.
 */
public class BlackfordRegistrationFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Blackford Registration";
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new Registrations(session);
    }

    /**
     * Returns the transform from one frame of reference to the other registered in the session,
     * or null if the feature is off for the session or none is registered.
     */
    public static LinkTransform findTransform(ViewerSession session, FrameOfReference fromFrame,
            FrameOfReference toFrame) {
        if (session == null || fromFrame == null || toFrame == null) {
            return null;
        }
        Registrations registrations = session.getFeatureSessionState(Registrations.class);
        return registrations == null ? null : registrations.get(fromFrame, toFrame);
    }

    /**
     * The transforms registered in one session, by source and target frame of reference.
     */
    public static final class Registrations extends FeatureSessionState {

        private final Map<String, LinkTransform> transforms = new ConcurrentHashMap<>();

        Registrations(ViewerSession session) {
            super(session);
        }

        /**
         * Registers the transform that carries locations of one frame of reference into another.
         */
        public void register(FrameOfReference fromFrame, FrameOfReference toFrame, LinkTransform transform) {
            transforms.put(key(fromFrame, toFrame), transform);
        }

        LinkTransform get(FrameOfReference fromFrame, FrameOfReference toFrame) {
            return transforms.get(key(fromFrame, toFrame));
        }

        private static String key(FrameOfReference fromFrame, FrameOfReference toFrame) {
            return fromFrame.getUid() + "\n" + toFrame.getUid();
        }

        @Override
        public void close() {
            transforms.clear();
        }
    }
}
