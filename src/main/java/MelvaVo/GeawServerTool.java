/*
 * Defines command strings for a server tool's show, hide, close and exit actions. It also builds
 * two shared instances, for hide and show, each with a localized label and no modalities.
 * supportsModality checks a modality against the tool's list.
 */
package MelvaVo;

import Viewer.Launch3rdParty.Messages;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;

public class GeawServerTool extends ToolBase {

    public static final String SHOW_COMMAND = "geawserver-show";
    public static final String HIDE_COMMAND = "geawserver-hide";
    public static final String CLOSE_COMMAND = "geawserver-close";
    public static final String EXIT_COMMAND = "geawserver-exit";

    /**
     * These labels must stay declared above HIDE_TOOL and SHOW_TOOL. Static fields initialize in
     * textual order, so moving them below would build the tools with null labels.
     */
    private static final String HIDE_LABEL = Messages.getString("GEAWTool.HideIn.Label");
    private static final String SHOW_LABEL = Messages.getString("GEAWTool.ShowIn.Label");

    public static final ModalityList SUPPORTED_MODALITIES = new ModalityList();

    static final GeawServerTool HIDE_TOOL = new GeawServerTool(HIDE_COMMAND, HIDE_LABEL, null, null);
    static final GeawServerTool SHOW_TOOL = new GeawServerTool(SHOW_COMMAND, SHOW_LABEL, null, null);

    GeawServerTool(String command, String label, String toolTip, ImmutableList<Modality> modalities) {
        super(command, label, null, label, 0, ShortcutKeysSequence.create(), command, modalities);
    }

    boolean supportsModality(Modality targetModality) {

        final Collection<Modality> modalities = getModalities();

        for (Modality modality : modalities) {
            // Matches on the modality string, not on object identity. The loop returns at the
            // first match, and an empty list gives false.
            if (modality.getModalityString().equals(targetModality.getModalityString())) {
                return true;
            }
        }
        return false;
    }

}
