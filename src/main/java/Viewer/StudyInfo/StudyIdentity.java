package Viewer.StudyInfo;

/**
 * Decides whether two Study Instance UIDs name the same study.
 */
public final class StudyIdentity {
    private StudyIdentity() {
    }

    /** Equal after trimming; a null or blank UID matches nothing. */
    public static boolean isSameStudy(String studyInstanceUid1, String studyInstanceUid2) {
        if (studyInstanceUid1 == null || studyInstanceUid2 == null) {
            return false;
        }
        String a = studyInstanceUid1.trim();
        return !a.isEmpty() && a.equals(studyInstanceUid2.trim());
    }
}
