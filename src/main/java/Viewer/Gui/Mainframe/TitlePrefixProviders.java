package Viewer.Gui.Mainframe;

import MelvaVo.MessageBundle;

/**
 * The title prefixes of the viewing windows.
 */
public final class TitlePrefixProviders {

    private TitlePrefixProviders() {
    }

    /** No prefix, except the de-identified mark while the window is de-identified. */
    public static TitlePrefixProvider defaultProvider() {
        return deIdentified -> deIdentified ? MessageBundle.getString("ViewingFrame.DeIdentified.TitlePrefix") : null;
    }

    /** Under enhanced privacy the title is always marked private, de-identified or not. */
    public static TitlePrefixProvider privacyProvider() {
        return deIdentified -> MessageBundle.getString(deIdentified ? "ViewingFrame.DeIdentified.TitlePrefix"
                : "ViewingFrame.Private.TitlePrefix");
    }
}
