package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;

import java.util.Collection;
import java.util.Comparator;

/**
 * The modalities the GE AW server tools support, in menu order. As a comparator it orders tools by
 * the first listed modality they support, tools for no listed modality last, then by label.
 */
public class ModalityList implements Comparator<GeawServerTool> {

    private final ImmutableList<Modality> order = ImmutableList.of(
            Modality.CT, Modality.MR, Modality.PT, Modality.NM, Modality.XA, Modality.US,
            Modality.CR, Modality.DX, Modality.MG, Modality.RF);

    @Override
    public int compare(GeawServerTool a, GeawServerTool b) {
        int byModality = Integer.compare(rank(a), rank(b));
        if (byModality != 0) {
            return byModality;
        }
        return String.valueOf(a.getLabel()).compareToIgnoreCase(String.valueOf(b.getLabel()));
    }

    private int rank(GeawServerTool tool) {
        Collection<Modality> modalities = tool.getModalities();
        if (modalities != null) {
            for (int i = 0; i < order.size(); i++) {
                if (tool.supportsModality(order.get(i))) {
                    return i;
                }
            }
        }
        return order.size();
    }
}
