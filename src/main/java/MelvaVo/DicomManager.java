package MelvaVo;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerServices;

/**
 * The DICOM functions of a viewing frame's session: available while this installation holds a
 * DICOM site licence.
 */
public class DicomManager {
    private final ViewerSession session;

    private DicomManager(ViewerSession session) {
        this.session = session;
    }

    public static DicomManager create(ViewerSession session) {
        return new DicomManager(session);
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Whether DICOM search, store and send may be used: the site licence decides. */
    public boolean isDicomEnabled() {
        return ViewerServices.getInstance().isDicomLicenseEnabled();
    }
}
