/*
 * Builds the command line that opens the advanced viewer through a URL for the frame's current
 * study.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineInvocation;

import java.io.IOException;

class VitreaAdvancedViewerInvocation extends CommandLineInvocation {

  private final VitreaAdvancedViewerLauncher outer;

  VitreaAdvancedViewerInvocation(
      VitreaAdvancedViewerLauncher outer, ViewingFrame frame) {
    super(outer, frame);
    this.outer = outer;
  }

  @Override
  protected boolean isUrlLaunch() {
    return true;
  }

  @Override
  protected String[] getCommand() throws IOException {
    // The accession number is appended directly to the launch command. A command ending in
    // "accessionNumber=" with accession "A123" therefore yields "...accessionNumber=A123".
    String accessionNumber = getFrame().getStudyInfo().getCurrentStudy().getAccessionNumber();

    // The configured launch command followed by the accession number,
    // opened through the Windows URL protocol handler.
    return new String[] {
      "rundll32.exe",
      "url.dll,FileProtocolHandler",
      outer.getFeatureState().getLaunchCommand() + accessionNumber
    };
  }

}
