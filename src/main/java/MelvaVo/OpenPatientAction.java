/*
 * Opens the patient of the study shown in a frame's current view, through the session's
 * controller. It acts only on the open-patient command and does nothing when no frame is found for
 * the event.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyTimelineEntry;

import java.awt.event.ActionEvent;

public class OpenPatientAction extends ActionHandlerBase
{
    public static final String openPatientCommand = "open-patient";

    private final SoftekIlluminateSessionState sessionState;
    
    public OpenPatientAction( SoftekIlluminateSessionState sessionState )
    {
        this.sessionState = sessionState;
    }

    @Override
    public void executeAction( ActionEvent e )
    {
        if ( !openPatientCommand.equals( e.getActionCommand() ) )
        {
            return;
        }
        
        // A null frame ends the action quietly.
        ViewingFrame frame = FrameLookup.getFrame( e );
        if ( null == frame )
        {
            return;
        }
        
        ImageDataset dataset = frame.getCurrentView().getDataset();
    	// The study info of the current dataset is wrapped in a timeline entry, and that entry is
    	// what the controller is asked to open.
    	StudyTimelineEntry studyEntry = new StudyTimelineEntry( dataset.getStudyInfo() );
        sessionState.getPatientHandler().openPatient( studyEntry );
    }
    
}
