/*
 * Passes enable and disable calls from the session state to the frame extender's launch button;
 * setEnabled throws NullPointerException until extendToolBar has created that button.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

class CernerVDIButtonToggler implements EnabledListener {

  final CernerVDIFrameExtender frameExtender;

  CernerVDIButtonToggler(CernerVDIFrameExtender frameExtender) {
    this.frameExtender = frameExtender;
  }

  @Override
  public void setEnabled(boolean isEnabled) {
    Preconditions.checkNotNull(frameExtender.launchButton);
    frameExtender.launchButton.setEnabled(isEnabled); 
  }
}
