/*
 * Drives application shutdown: a confirmation dialog over all viewer sessions, an exit event on
 * the current session's bus, then either an immediate exit or a wait for open cases before the
 * frames close. The static initializer installs a macOS quit handler when the class loads.
 * confirmExit blocks on the dialog and returns its answer, while confirmExitAsyn hands the same
 * steps to the dialog as a hook. Both paths end in exitNow, which releases services and then calls
 * System.exit.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ProductInfo;
import MelvaVo.MessageBundle;
import MelvaVo.LogFileUploadFeature;

import Viewer.Event.ViewerExitEvent;
import Viewer.Gui.Mainframe.MainframeConstants;
import Viewer.Session.SessionExitDialog;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.com32bridge.Com32ServerInstance;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.volumerendering.lib.client.VolumeRenderingServiceManager;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GUIExitHandler extends ActionHandlerBase
{
    static {
        // Runs once, when the class is loaded, so the quit handler exists only after something has
        // touched this class.
        registerForMacOSXEvents();
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        // Any other action command is ignored.
        if ( event.getActionCommand().equals( "EXIT" ) ) {
            confirmExit();
        }
    }

    /**
     * Returns whether the user still wishes the application to exit.
     *
     * @return true if application is to be exited
     */
    public static boolean confirmExit()
    {
        // Offers the user both cancelling and deferring the exit.
        return confirmExit( true, true );
    }

    /**
     * Asks the user for confirmation when the application is quit through the macOS quit handler.
     */
    public static void registerForMacOSXEvents()
    {
        if ( PlatformUtilities.isMacOSX() ) {
            // The quit request is routed through confirmExit; the QuitResponse argument is not
            // used.
            Desktop.getDesktop().setQuitHandler( ( QuitEvent event, QuitResponse response ) -> confirmExit() );
        }
    }

    /**
     * Non-blocking variant: instead of waiting for a boolean, it passes the exit steps to
     * SessionExitDialog as a hook, along with an empty release hook. When and whether the hook
     * runs is decided by the dialog. The session list is captured now, before the dialog opens.
     */
    public static void confirmExitAsyn( boolean cancelable, boolean deferable )
    {
        List< ViewerSession > sessions = SessionManager.getInstance().getSessions();
        Runnable exitHook = () -> {
            SessionManager.getInstance().getCurrentSession().getEventBus()
                    .publish( new ViewerExitEvent( ViewerExitEvent.Status.EXIT_INTERNALLY ) );
            closeFramesAndRegisterExitHook( sessions, () -> exitNow() );
        };
        Runnable exitReleaseHook = () -> {
            // Nothing to release
        };
        SessionExitDialog.confirm( sessions, null, MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.Message" ),
                                   MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.Title" ),
                                   MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.ActionVerb" ),
                                   cancelable, deferable, exitHook, exitReleaseHook );
    }

    public static boolean confirmExit( boolean cancelable, boolean deferable )
    {
        try {
            List< ViewerSession > sessions = SessionManager.getInstance().getSessions();
            // A refusal returns false before any event is published or any frame is touched.
            if ( !SessionExitDialog.confirm( sessions, null, MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.Message" ),
                                             MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.Title" ),
                                             MessageBundle.getString( "GUIExitHandler.ExitMelvaVo.Dialog.ActionVerb" ),
                                             cancelable, deferable ) ) {
                return false;
            }
            // The exit event is published before any frame is closed.
            SessionManager.getInstance().getCurrentSession().getEventBus()
                    .publish( new ViewerExitEvent( ViewerExitEvent.Status.EXIT_INTERNALLY ) );
            closeFramesAndRegisterExitHook( sessions, () -> exitNow() );
            return true;
        } catch ( Throwable error ) {
            try {
                ViewerLog.error( "Caught exception in confirmExit()", error );
            } catch ( Throwable t ) {
                // Logging failed; exit regardless
            }
            System.exit( 0 );
        }
        return true;
    }

    /**
     * Must be called on the event dispatch thread. With no open case the hook runs at once.
     * Otherwise it goes to ExitWaiter, and the frames are closed only after that exporter
     * has been created.
     */
    public static void closeFramesAndRegisterExitHook( List< ViewerSession > sessions, Runnable exitHook )
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        Set< UniversalWorkflowItemId > openedCases = findOpenedCases( sessions );
        if ( openedCases.isEmpty() ) {
            DebugUtilities.printTrace( "GUIExitHandler: Found no opened case in all sessions" );
            executeHook( exitHook );
            return;
        }
        new ExitWaiter( sessions, openedCases, exitHook );
        closeFrames( sessions );
    }

    private static void closeFrames( List< ViewerSession > sessions )
    {
        DebugUtilities.printTrace( "GUIExitHandler: Closing Frames for all sessions" );
        // Closes the viewing layout of every mainframe in every session, including frames that
        // hold no case.
        sessions.stream()
                .map( session -> session.getMainframes() )
                .flatMap( mainframes -> mainframes.stream() )
                .forEach( mainframe -> mainframe.getViewingLayout().close() );
    }

    static void executeHook( Runnable exitNow )
    {
        ViewerLog.info( "GUIExitHandler: Running exit hook." );
        exitNow.run();
    }

    private static Set< UniversalWorkflowItemId > findOpenedCases( List< ViewerSession > sessions )
    {
        // Scans only sessions whose feature group reports open cases, and drops mainframes holding
        // NO_CASE_ID. For example, two frames on the same case plus one empty frame give a set of
        // one id. The result is a concurrent hash set, so other threads may modify it while it is
        // being read.
        return Sets.newConcurrentHashSet( sessions.stream()
                                                  .filter( session -> session.getFeatureGroup().hasOpenCases() )
                                                  .map( session -> session.getMainframes() )
                                                  .flatMap( mainframes -> mainframes.stream() )
                                                  .filter( mainframe -> !mainframe.getLoadLifetimeManager()
                                                          .getWorkflowItemId()
                                                          .equals(
                                                                  MainframeConstants.NO_CASE_ID ) )
                                                  .map( mainframe -> mainframe.getLoadLifetimeManager().getWorkflowItemId() )
                                                  .collect( Collectors.toSet() ) );
    }

    /**
     * The cleanup steps run in order inside one try, so the first step that throws skips all later
     * ones and its stack trace goes to stderr. System.exit runs in either case.
     */
    public static void exitNow()
    {
        try {
            LogFileUploadFeature.uploadLogFilesIfNecessary( SessionManager.getInstance().getCurrentSession(), false );
            SessionManager.getInstance().closeAllSessions();
            SessionManager.getInstance().getSessionTimeout();
            Com32ServerInstance.shutdownCom32Server();
            VolumeRenderingServiceManager.close();
            ViewerContext.getInstance().getServices().shutdown();
            ViewerLog.getInstance().printTrace( "====[ Exiting " + ProductInfo.getAppName() + " ]====" );
        } catch ( Throwable error ) {
            System.err.println( "Caught error cleaning up" );
            error.printStackTrace( System.err );
        }
        // Ensure JVM exits in case some threads are still running.
        System.exit( 0 );
    }
}
