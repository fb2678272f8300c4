package Viewer.Layout;

import Viewer.StudyInfo.Study;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders studies newest first, studies without a date last.
 */
public final class StudyOrdering {

    private StudyOrdering() {
    }

    public static Comparator<Study> ordering() {
        return Comparator.comparing(Study::getDate, Comparator.nullsLast(Comparator.<Date>reverseOrder()));
    }
}
