package Viewer.Gui.Mainframe;

/**
 * Tells whether dictation is restricted on this machine.
 */
public final class DictationAvailability {

    private DictationAvailability() {
    }

    /** Dictation is off where several users share the machine. */
    public static boolean isRestricted() {
        return MultiUserMode.isEnabled();
    }
}
