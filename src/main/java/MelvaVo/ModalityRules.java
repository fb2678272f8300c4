package MelvaVo;

import com.syrobex.lib.dicomtools.Modality;

/**
 * Which series modalities are not shown as image series: presentation states, structured reports
 * and key objects carry no pixel data. Document series (DOC) stay, since they open as reports.
 */
public final class ModalityRules {

    private ModalityRules() {
    }

    public static boolean isExcluded(String modality) {
        if (modality == null || modality.trim().isEmpty()) {
            return false;
        }
        Modality known = Modality.getInstance(modality);
        return known != Modality.DOC && !known.isModalityWithImages();
    }
}
