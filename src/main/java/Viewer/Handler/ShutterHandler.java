/*
 * Keeps a SHUTTER toggle action in step with the display shutters of the current series view, and
 * applies the toggle to that view. It listens for ViewEvents on the frame and for load events from
 * the session's dataset loader. Both paths resolve a SeriesView and pass it to updateState, which
 * enables the action only when the configuration allows shutters and the dataset has an image with
 * a display shutter. Toggling reads the on state from the current view, falling back to a field
 * when there is no pane. close detaches both listeners added in the constructor.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ShutterAction;

import Viewer.Event.ViewEvent;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.LoadListener;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.SeriesReference;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShutterHandler extends ActionHandlerBase implements EventListener, LoadListener
{
    private MainframeWindow frame;
    private Action shutterAction;
    /**
     * Used only as the fallback when there is no current pane.
     */
    private boolean shutterOn = false;

    public ShutterHandler( MainframeWindow frame )
    {
        this.frame = frame;
        frame.addListener( ViewEvent.class, this );
        frame.getSession().getDatasetLoaderManager().addLoadListener( this );
        shutterAction = createShutterAction();
    }

    @Override
    public void close()
    {
        frame.removeListener( ViewEvent.class, this );
        frame.getSession().getDatasetLoaderManager().removeLoadListener( this );
    }

    private ShutterAction createShutterItem()
    {
        return new ShutterAction( shutterAction );
    }

    private Action createShutterAction()
    {
        return frame.createAction( "SHUTTER", this );
    }

    /**
     * Each call creates a new ShutterAction, but every one wraps the single shared Action.
     */
    public ShutterAction getShutterItem()
    {
        return createShutterItem();
    }

    public ShutterAction getShutterMenuItem()
    {
        return createShutterItem();
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        toggleShutter();
    }

    public void toggleShutter()
    {
        // A disabled action makes the toggle a no-op; executeAction also reaches this check.
        if ( !isShutterEnabled() ) {
            return;
        }
        setShutterOn( !isShutterOn() );
    }

    /**
     * Whether the current view shows its shutter: each view keeps its own, also when it was shown
     * before this handler saw it load.
     */
    private boolean isShutterOn()
    {
        SeriesView current = frame.getViewingArea() == null ? null : frame.getViewingArea().getCurrentPane();
        return current == null ? shutterOn : current.isShutterAvailable();
    }

    private boolean isShutterEnabled()
    {
        return shutterAction.isEnabled();
    }

    /**
     * Besides the field, this sets SELECTED_KEY on the action and the visibility on the view. It
     * needs a viewing area with a current pane, since there is no null check here.
     */
    private void setShutterOn( boolean b )
    {
        shutterOn = b;
        shutterAction.putValue( Action.SELECTED_KEY, b );
        frame.getViewingArea().getCurrentPane().setShutterVisible( b );
    }

    private void setShutterEnabled( boolean b )
    {
        shutterAction.setEnabled( b );
    }

    @Override
    public void seriesOpenFailure( LocalizedMessage message, SeriesReference series )
    {
        // Do nothing
    }

    @Override
    public void seriesOpenWithoutImages( LocalizedMessage guiLocalizedMessage, SeriesReference reference )
    {
        // Do nothing
    }

    private SeriesView resolveFromEvent( ViewEvent event )
    {
        ViewingArea viewingArea = frame.getViewingArea();
        if ( viewingArea == null ) {
            return null;
        }
        // Views that belong to another viewing area resolve to null and are ignored.
        SeriesView currentView = event.getView().getEnclosingSeriesView();
        if ( currentView.getViewingArea() != viewingArea ) {
            return null;
        }
        return currentView;
    }

    private SeriesView resolveFromSeries( LoadedSeries series )
    {
        ViewingArea viewingArea = frame.getViewingArea();
        if ( viewingArea == null ) {
            return null;
        }
        SeriesView currentView = viewingArea.getCurrentPane();
        if ( currentView == null ) {
            return null;
        }
        // Compares by identity, so only the exact series object shown in the current pane matches.
        if ( currentView.getSeries() != series ) {
            return null;
        }
        return currentView;
    }

    @Override
    public void eventReceived( EventObject event )
    {
        SeriesView currentView = null;
        if ( event instanceof ViewEvent ) {
            currentView = resolveFromEvent( (ViewEvent)event );
        }
        // Events that are not ViewEvents pass null, which updateState ignores.
        updateState( currentView );
    }

    void updateState( SeriesView currentView )
    {
        if ( currentView == null ) {
            return;
        }
        boolean hasDisplayShutter = hasDisplayShutter( currentView );
        // The action is enabled only when both the configuration flag and the dataset's shutter
        // are present.
        setShutterEnabled( frame.getConfiguration().isShutterFeatureEnabled() && hasDisplayShutter );
        // The on state is copied from the view only while the dataset is not yet loaded; once it
        // is loaded, this method changes only the enabled flag.
        if ( !currentView.getDataset().isLoaded() ) {
            boolean shutterOn = currentView.isShutterAvailable();
            setShutterOn( hasDisplayShutter && shutterOn );
        }

    }

    @Override
    public void seriesOpen( LoadedSeries series )
    {
        // The view is resolved now but applied later on the Swing thread, and it may be null if
        // the series is not the current one.
        SeriesView currentView = resolveFromSeries( series );
        SwingUtilities.invokeLater( new ShutterRefresh( this, currentView ) );
    }

    @Override
    public void seriesReloadFailure( LocalizedMessage message, LoadedSeries series )
    {
        // Do nothing
    }

    @Override
    public void loaderHasShutdown()
    {
        // Do nothing
    }

    private static boolean hasDisplayShutter( SeriesView view )
    {
        ImageDataset dataset = view.getDataset();
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        // Stops at the first image that has a display shutter; an empty dataset yields false.
        for ( ImageId id : dataset.getImageIds() ) {
            if ( seriesHeader.getImageDisplayShutter( id ) != null ) {
                return true;
            }
        }
        return false;
    }
}
