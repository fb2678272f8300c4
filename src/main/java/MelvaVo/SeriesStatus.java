/*
 * A fixed set of series states, each wrapping a localized status text and, for some, an icon. The
 * constructor is private, so only the instances declared here exist and they compare by identity.
 * Texts and icons are loaded once when the class is first used.
 */
package MelvaVo;

import GuiUtilities.Util.StatusMessage;

import javax.swing.ImageIcon;

public class SeriesStatus
{
    public static SeriesStatus UNKNOWN       = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Unknown.Status.Message")));
    public static SeriesStatus ONLINE        = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Online.Status.Message"), IconLoader.loadIcon("online.gif", 16, 16)));
    public static SeriesStatus OFFLINE       = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Offline.Status.Message"), IconLoader.loadIcon("offline.gif", 14, 14)));
    public static SeriesStatus UNAVAILABLE   = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Unavailable.Status.Message"), IconLoader.loadIcon("unavailable.gif", 14, 14)));
    /** A series that can be loaded from where it was found, e.g. a DICOMDIR. */
    public static SeriesStatus AVAILABLE     = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Available.Status.Message")));
    /** A series shown in a viewer. */
    public static SeriesStatus ACTIVE        = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Active.Status.Message")));
    /** A reformatted series whose reformat is switched off. */
    public static SeriesStatus INACTIVE      = new SeriesStatus(new StatusMessage(PatientSearchStrings.localize("Status.Inactive.Status.Message")));

    private StatusMessage      message;

    private SeriesStatus(StatusMessage message)
    {
        this.message = message;
    }

    public ImageIcon getIcon()
    {
        // Gives the message's icon only when it is an ImageIcon; any other value, null included,
        // gives null.
        return message.getIcon() instanceof ImageIcon ? (ImageIcon) message.getIcon() : null;
    }

    public String getStatus()
    {
        return message.getStatus();
    }

    @Override
    public String toString()
    {
        // Returns the status text, as getStatus does.
        return message.getStatus();
    }
}
