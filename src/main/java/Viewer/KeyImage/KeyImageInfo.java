package Viewer.KeyImage;

import com.archimed.dicom.Person;

/**
 * The series-level values of the presentation state objects written for one save.
 */
public interface KeyImageInfo {

    String getStudyInstanceUid();

    String getSeriesInstanceUid();

    Integer getSeriesNumber();

    String getContentLabel();

    String getContentDescription();

    String getSeriesDescription();

    Person getContentCreator();
}
