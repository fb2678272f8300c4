package Viewer.TeachingFile;

import MelvaVo.ViewerLayoutStrategy;

/**
 * The layout strategy of the teaching file viewer: a case in history or key image mode is laid
 * out as a history, otherwise as the whole case.
 */
class LayoutStrategy implements ViewerLayoutStrategy {

    private final TeachingFileViewerController controller;

    LayoutStrategy(TeachingFileViewerController controller) {
        this.controller = controller;
    }

    /** Whether the current case is laid out as a history. */
    boolean isHistoryLayout() {
        return controller.isHistoryOrKeyImagesMode();
    }
}
