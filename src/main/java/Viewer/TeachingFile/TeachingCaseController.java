package Viewer.TeachingFile;

/**
 * A viewer controller that shows teaching cases: whether the case is shown as a history, and the
 * window presenting it.
 */
public interface TeachingCaseController {

    boolean isHistoryOrKeyImagesMode();

    CasePresenter getPresenter();
}
