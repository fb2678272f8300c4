package Viewer.StudyInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The offline studies a frame's searches have found, by Study Instance UID.
 */
public class OfflineStudyInfos {
    private final Map<String, OfflineStudyInfo> infosByStudyUid = new ConcurrentHashMap<>();

    /** Keeps the details of a study; a later series of the same study replaces them. */
    public void add(OfflineStudyInfo info) {
        infosByStudyUid.put(info.getStudyInstanceUid(), info);
    }

    /** The details of the study, or null when no search found it offline. */
    public OfflineStudyInfo getStudyInfo(String studyUid) {
        return studyUid == null ? null : infosByStudyUid.get(studyUid);
    }
}
