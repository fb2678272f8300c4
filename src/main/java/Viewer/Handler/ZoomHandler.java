/*
 * Handles a mainframe's zoom commands. ZOOM activates the mouse tool registered under that name,
 * fixed factors are set directly on the current image view, ZOOM-IN and ZOOM-OUT step by 1.25, and
 * the true-size and same-size commands are passed to utility classes. Each handler carries one
 * preset factor, which only ZOOM-PRESETS uses.
 */
package Viewer.Handler;

import MelvaVo.ZoomChangeEvent;
import MelvaVo.TrueSizeUtilities;
import MelvaVo.LinkedModeController;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.MouseHandler.ZoomMouseHandler;

import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class ZoomHandler extends MouseToolHandler
{
    private final double zoomPreset;

    /**
     * Without a preset, for the commands other than ZOOM-PRESETS.
     */
    public ZoomHandler( MainframeWindow frame )
    {
        this( frame, 0.0 );
    }

    public ZoomHandler( MainframeWindow frame, double zoomPreset )
    {
        super( frame, "ZOOM" );
        this.zoomPreset = zoomPreset;
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        if ( event.getActionCommand().equals( "ZOOM" ) ) {
            activate();
        } else if ( event.getActionCommand().equals( "ZOOM-PRESETS" ) ) {
            applyZoom( zoomPreset );
        } else if ( event.getActionCommand().equals( "ZOOM-100" ) ) {
            applyZoom( 1.0 );
        } else if ( event.getActionCommand().equals( "ZOOM-TRUE-SIZE" ) ) {
            showTrueSize();
        } else if ( event.getActionCommand().equals( "ZOOM-SAME-SIZE" ) ) {
            fitSameSize();
        } else if ( event.getActionCommand().equals( "ZOOM-IN" ) ) {
            ZoomMouseHandler.zoomBy( frame.getCurrentView(), 1.25 );
        } else if ( event.getActionCommand().equals( "ZOOM-OUT" ) ) {
            // 1 / 1.25 is 0.8, so one step in and one step out pass factors whose product is 1.0.
            ZoomMouseHandler.zoomBy( frame.getCurrentView(), 1 / 1.25 );
        }
    }

    private void applyZoom( double factor )
    {
        ImageView imageView = frame.getViewingArea().getCurrentPane().getImageView();
        // The zoom is captured before setZoom so that the event carries the previous value.
        double previous = imageView.getZoomModel().getZoom();
        imageView.setZoom( factor );
        frame.fireEvent( new ZoomChangeEvent( imageView, previous ) );
        imageView.getViewPane().getRenderer().refresh();
    }

    private void fitSameSize()
    {
        SeriesView currentView = frame.getViewingArea().getCurrentPane();
        Collection views = frame.getViewingArea().getSeriesViews();
        LinkedModeController controller = SynchronizedToolFeature.getLinkedModeController( frame );
        // With a multiple selection in linked mode, only the selected views are matched; otherwise
        // every series view of the area is used.
        if ( controller.hasMultipleSelection() ) {
            views = controller.getSelectedSeriesViews();
        }
        // With fewer than two views there is nothing to match, so no resizing or refresh happens.
        if ( views.size() > 1 ) {
            FitToViewportUtilities.doSameSize( currentView, views );
            frame.getViewingArea().refresh();
        }
    }

    private void showTrueSize()
    {
        // The cast requires the frame to be a ViewingFrame; any other MainframeWindow throws
        // ClassCastException here.
        TrueSizeUtilities.apply( (ViewingFrame)frame );
    }
}
