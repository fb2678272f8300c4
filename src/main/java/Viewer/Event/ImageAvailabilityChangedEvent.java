package Viewer.Event;

import java.util.EventObject;

/**
 * Fired when the availability of a study's images changed.
 */
public class ImageAvailabilityChangedEvent extends EventObject {

    private final String studyUid;

    public ImageAvailabilityChangedEvent(Object source, String studyUid) {
        super(source);
        this.studyUid = studyUid;
    }

    public String getStudyUid() {
        return studyUid;
    }
}
