package MelvaVo;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

/**
 * A tool of an integrated program offered in the viewer's toolbar and menus: its id, label, icon
 * file, description, mnemonic, default shortcut, action command and the modalities it serves (none
 * means any).
 */
public class ToolBase {
    private final String id;
    private final String label;
    private final String iconName;
    private final String description;
    private final int mnemonic;
    private final ShortcutKeysSequence accelerator;
    private final String actionCommand;
    private final List<Modality> modalities;

    public ToolBase(String id, String label, String iconName, String description, int mnemonic,
            ShortcutKeysSequence accelerator, String actionCommand, Collection<Modality> modalities) {
        this.id = id;
        this.label = label;
        this.iconName = iconName;
        this.description = description;
        this.mnemonic = mnemonic;
        this.accelerator = accelerator;
        this.actionCommand = actionCommand;
        this.modalities = modalities == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(modalities));
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /** The icon file name, or null for none. */
    public String getIconName() {
        return iconName;
    }

    public String getDescription() {
        return description;
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public ShortcutKeysSequence getAccelerator() {
        return accelerator;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public Collection<Modality> getModalities() {
        return modalities;
    }

    @Override
    public String toString() {
        return id;
    }
}
