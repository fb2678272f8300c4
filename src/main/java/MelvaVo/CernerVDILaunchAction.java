/*
 * Runs when the user presses the Cerner VDI toolbar button. It takes the order of the series shown
 * in the active pane, checks it with the session state, then sends either a patient-ID or an
 * accession search through CernerVDIInvoker after stripping any configured post-fix.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.LaunchActionFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Layout.StudyTimelineEntry;
import Viewer.StudyInfo.LoadedSeries;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;

public class CernerVDILaunchAction extends ActionHandlerBase {

  private final LaunchActionFrame mainframe;
	private final CernerVDISessionState feature;

	CernerVDILaunchAction(ViewingFrame mainframe, CernerVDISessionState feature) {
		this.mainframe = mainframe;
		this.feature = feature;
	}

	@Override
	public void executeAction(ActionEvent event){ 
	  // Nothing is sent when no pane is active or the pane shows no series.
	  SeriesView view = mainframe.getViewingAreas().getActivePane();
	  if(view != null){
	    LoadedSeries s = view.getDisplaySet().getSeries();
	    if(s != null){
	      StudyTimelineEntry ord = s.getTimelineEntry();
	      // shouldLaunch rejects a null order, shows an error for a blank ID and rejects IDs
	      // without a configured post-fix.
	      if(!feature.shouldLaunch(ord)){
	        return;
	      }
	      if(feature.isOpenByPatientIdEnabled()){
	        CernerVDIInvoker.openByPatientId(feature.stripPostFix(ord.getPatientId()));
	      }
	      else{
	        CernerVDIInvoker.openByAccession(feature.stripPostFix(ord.getAccessionNumber()));
	      }
	    }
	  }	  
	}

	public JButton createButton(){
	  return new ToolbarButton(createAction());
	}

	private Action createAction(){
	  return mainframe.createAction(CernerVDIFeature.ID, this);
	}

}
