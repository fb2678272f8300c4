/*
 * Flips the colour inversion of the current pane's image, reports the new state in the status bar,
 * fires an InvertChangeEvent and asks the viewing area to repaint its views.
 */
package Viewer.Handler;

import MelvaVo.InvertChangeEvent;
import MelvaVo.MessageBundle;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.ActionEvent;

public class InvertHandler extends ActionHandlerBase
{
    private MainframeWindow mainframe;

    public InvertHandler( MainframeWindow frame )
    {
        mainframe = frame;
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        if ( event.getActionCommand().equals( "INVERT" ) ) {
            invertColours();
        }
    }

    public void invertColours()
    {
        SeriesView currentView = mainframe.getViewingArea().getCurrentPane();
        ImageView imageView = currentView.getImageView();
        // Images that cannot be inverted are left untouched, and no message or event is produced.
        if ( !imageView.getZoomModel().isInvertible() ) {
            return;
        }
        imageView.getZoomModel().getColourmap().getColourmapParameters().invert();
        // The state is read back from the view after the toggle, so both the message and the event
        // report the new state.
        boolean inverted = imageView.isInverted();

        if ( inverted ) {
            mainframe.getStatusBar().setMessage( MessageBundle.getString( "InvertHandler.ImageColorsInverted.StatusMessage" ) );
        } else {
            mainframe.getStatusBar().setMessage( MessageBundle.getString( "InvertHandler.OriginalColorsRestored.StatusMessage" ) );
        }
        mainframe.fireEvent( new InvertChangeEvent( imageView, inverted ) );
        currentView.getViewingArea().repaintViews();
    }
}
