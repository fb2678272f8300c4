package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

/**
 * Grants the restricted user access to the study of a dataset.
 */
@FunctionalInterface
public interface StudyAccessGranter {
    /**
     * No checked exception is declared, so implementations must handle their own failures.
     */
    void grantAccessToStudy(ImageDataset dataset,
                            ThreeDMedicalSettings settings,
                            ViewerSession session);
}
