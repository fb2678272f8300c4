/*
 * Opens one of three help documents by starting a separate JVM that runs HelpDocumentLauncherApp,
 * while a progress dialog tied to that process is shown. executeAction maps each command to a file
 * id and file name. launchDocument starts the child, drains its merged output to the debug log and
 * shows the dialog. Afterwards it reads the outcome from the process (cancelled, still running, or
 * exited with a status) and shows a failure message for a non-zero status or an exception. A child
 * that is still alive at the end is destroyed.
 */
package Viewer.Handler;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StreamUtilities.StreamGobbler;

import Viewer.Gui.Mainframe.MainframeWindow;

import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class HelpHandler extends ActionHandlerBase
{
    private static final String GUIDE_ID = "PACS-4-18-1-P100";
    private static final String GUIDE_FILE_ID = "iv-guide";
    private static final String GUIDE_FILE_NAME = "MelvaVo_User_Guide.pdf";
    private static final String QUICKREF_ID = "iv-quickreference";
    private static final String QUICKREF_FILE_NAME = "MelvaVo_QuickRef.pdf";
    private static final String HELP_ID = "iv-help";
    private static final String HELP_FILE_NAME = "index.html";
    private static final String CLASS_PATH_PROPERTY = "java.class.path";
    private static final String LIBRARY_PATH_PROPERTY = "java.library.path";
    private static final String JAVA_HOME_PROPERTY = "java.home";
    private static final String USER_DIR_PROPERTY = "user.dir";
    /**
     * Built once at class load from java.home, so the child runs on the same Java installation as
     * this process.
     */
    private static final String JAVA_EXECUTABLE =
            System.getProperty( JAVA_HOME_PROPERTY ) + File.separator + "bin" + File.separator + "java";
    private final MainframeWindow mainframe;

    public HelpHandler( MainframeWindow mainframe )
    {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        String actionCommand = event.getActionCommand();
        if ( actionCommand.equals( "USER_GUIDE" ) ) {
            openUserGuide();
        } else if ( actionCommand.equals( "QUICK_REF" ) ) {
            openQuickReference();
        } else if ( actionCommand.equals( "ONLINE_HELP" ) ) {
            openOnlineHelp();
        }
    }

    private void openUserGuide()
    {
        launchDocument( GUIDE_FILE_ID, GUIDE_FILE_NAME, LocalizedStrings.getString( "HelpHandler.IVUserGuide.Description" ) );
    }

    private void openQuickReference()
    {
        launchDocument( QUICKREF_ID, QUICKREF_FILE_NAME,
                        LocalizedStrings.getString( "HelpHandler.QuickReference.Description" ) );
    }

    private void openOnlineHelp()
    {
        launchDocument( HELP_ID, HELP_FILE_NAME, LocalizedStrings.getString( "HelpHandler.OnlineHelp.Description" ) );
    }

    private void launchDocument( String fileId, String manual, String displayName )
    {
        String version =
                "PACS-5-4-1-P352".equals( "PACS-development" ) ? GUIDE_ID : "PACS-5-4-1-P352";
        Process launcher = null;
        try {
            launcher = startLauncherProcess( fileId, manual, version, Locale.getDefault().getLanguage() );
            // Drains the child's output on its own thread; the error stream is merged into it by
            // startLauncherProcess, so one gobbler covers both and the child never blocks on a
            // full pipe.
            new StreamGobbler( launcher.getInputStream(), "Documentation Launcher App:", DebugManager.getDefault(),
                               true ).start();
            ProgressDialog<Void> dialog = createProgressDialog( displayName, launcher );

            dialog.show();

            // The outcome is checked in order: user cancel, then still running, then exit status.
            if ( dialog.isCancelled() ) {
                DebugManager.getDefault()
                        .printTrace( "DocumentLauncherApp was canceled by the user before the document could be displayed." );
                return;
            }
            // A child still running after an uncancelled dialog counts as a failure, but it is
            // only logged; no message is shown, and the finally block destroys the process.
            if ( launcher.isAlive() ) {
                DebugManager.getDefault()
                        .printError( MessageFormat.format( "Error while attempting to open document {0}.", displayName ) );
                return;
            }
            // exitValue may only be read once the process has ended, which the isAlive check above
            // guarantees on this path.
            int status = launcher.exitValue();
            DebugManager.getDefault().printTrace( MessageFormat.format( "DocumentLauncherApp returned status {0}.", status ) );
            if ( status != 0 ) {
                showLaunchFailure( mainframe, displayName );
            }
        } catch ( Exception e ) {
            DebugManager.getDefault()
                    .printException( MessageFormat.format( "Error while attempting to open document {0}.", displayName ), e );
            showLaunchFailure( mainframe, displayName );
        } finally {
            // Runs on every return path, including the cancel and still-running returns.
            if ( launcher != null && launcher.isAlive() ) {
                launcher.destroy();
            }
        }
    }

    private static Process startLauncherProcess( String fileId, String file, String version, String locale )throws IOException
    {
        // Passes the parent's library path on, for example as -Djava.library.path=<value>.
        String libraryPathArg =
                MessageFormat.format( "-D{0}={1}", LIBRARY_PATH_PROPERTY, System.getProperty( LIBRARY_PATH_PROPERTY ) );

        // An unset browser command property becomes an empty value, so the child always receives
        // the property.
        String browserArg = MessageFormat.format( "-D{0}={1}", WebLauncherDesktop.COMMAND_PROPERTY,
                                                  System.getProperty( WebLauncherDesktop.COMMAND_PROPERTY, "" ) );

        // The child gets the parent's classpath, library path and browser command and a 128 MB
        // heap. The four trailing values are the launcher's arguments, in order.
        List< String > args = CollectionUtilities.finalList( JAVA_EXECUTABLE, "-Xmx128m", "-cp", System.getProperty( CLASS_PATH_PROPERTY ),
                                                             libraryPathArg, browserArg, HelpDocumentLauncherApp.class.getName(), fileId, file, version,
                                                             locale );
        ProcessBuilder processBuilder = new ProcessBuilder( args );
        processBuilder.redirectErrorStream( true );
        final String userDirString = System.getProperty( USER_DIR_PROPERTY );
        // The child starts in this process's working directory.
        processBuilder.directory( new File( userDirString ) );
        return processBuilder.start();
    }

    private ProgressDialog<Void> createProgressDialog( String displayName, Process process )
    {
        String message = MessageFormat.format( LocalizedStrings.getString( "HelpHandler.Opening.ProgressDialog.Title" ),
                                               new Object[] { displayName } );
        ProgressDialog<Void> dialog =
                new ProgressDialog<>( mainframe, displayName, message, null, null, new BoundedExecutor( 1 ), 0L, true );
        // Progress is indeterminate; the dialog's task is LaunchProgressCallable built around the
        // launched process.
        dialog.setIndeterminateProgress( true );
        dialog.setCallable( new LaunchProgressCallable( process ) );
        return dialog;
    }

    private static void showLaunchFailure( MainframeWindow mainframe, String displayName )
    {
        // displayName fills the message pattern and is also used as the dialog title.
        Object[] arguments = { displayName };
        String baseMessage =
                LocalizedStrings.getString( "HelpHandler.CouldNotDisplay.ConfirmationDialog.Message" );
        String message = MessageFormat.format( baseMessage, arguments );
        MultiMonitorOptionDialog.showConfirmDialog( mainframe, message, displayName, JOptionPane.DEFAULT_OPTION,
                                                    JOptionPane.ERROR_MESSAGE );
    }
}
