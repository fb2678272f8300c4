package Viewer.TeachingFile;

/**
 * What the case window's buttons do on the teaching file viewer.
 */
class CaseHandler {

    private final TeachingFileViewerController controller;

    CaseHandler(TeachingFileViewerController controller) {
        this.controller = controller;
    }

    /** Loads every series of the selected case into the viewer. */
    void loadSeries() {
        if (controller.getTeachingCase() != null) {
            controller.loadCaseSeries();
        }
    }

    /** Shows or hides the case window. */
    void toggleCaseWindow() {
        controller.toggleFrameVisibility();
    }
}
