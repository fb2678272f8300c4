/*
 * Holds the maximum study age in days for one feature, read from the viewer control file once,
 * when the session state is built.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyFeatureState;
import Viewer.Session.ViewerSession;

/**
 * Maintains the session state of the day behaviour.
 */
public class NbssDayLimit extends ThirdPartyFeatureState {
    private final int maxDays;

    public NbssDayLimit(ViewerSession session, String featureName) {
        // The state is always registered under "Nbss", whatever featureName is passed.
        super(session, "Nbss");

        maxDays = readMaxDays(session, featureName);
    }

    private static int readMaxDays(ViewerSession session, String featureName) {
        // For example, featureName "X" reads "X-MaximumNumberOfDaysForCurrent" from the
        // InteleViewer3rdParty section, falling back to Integer.MAX_VALUE when no value is set,
        // which means no limit.
        String key = featureName+"-MaximumNumberOfDaysForCurrent";
        return session.getControlFile().getInt("InteleViewer3rdParty", key, Integer.MAX_VALUE);
    }

    public int getMaxDays() {
        return maxDays;
    }
}
