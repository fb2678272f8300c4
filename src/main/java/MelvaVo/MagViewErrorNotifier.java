/*
 * A Runnable that reports one MagView connection failure. When run, it reads the owner's
 * MagViewSettings and shows the exception message either in a dialog or as a silent error entry,
 * depending on ShowDialogOnError.
 */
package MelvaVo;

class MagViewErrorNotifier implements Runnable
{
    final Throwable ex;
    final MagViewConnection owner;

    MagViewErrorNotifier(MagViewConnection owner, Throwable ex)
    {
        this.owner = owner;
        this.ex = ex;
    }

    @Override
    public void run()
    {
        // This cast holds because MagViewConnection only accepts MagViewSettings.
        MagViewSettings settings = (MagViewSettings)owner.preferences;

        // The preference defaults to true, so a node without the key shows a dialog.
        if (settings.shouldShowDialogOnError())
        {
            ErrorNotifier.getInstance().showError(settings.getSession(), ex.getMessage());
        }
        else
        {
            ErrorNotifier.getInstance().addErrorSilently(settings.getSession(), ex.getMessage());
        }
    }
}
