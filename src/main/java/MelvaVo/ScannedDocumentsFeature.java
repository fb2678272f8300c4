package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Viewing of scanned documents, granted by the VIEW_SCANNED_DOCUMENTS privilege.
 */
public class ScannedDocumentsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Scanned Documents";
    }
}
