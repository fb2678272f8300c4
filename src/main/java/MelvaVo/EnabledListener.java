package MelvaVo;

/**
 * Notified when the Cerner VDI launch action is enabled or disabled.
 *
 */
public interface EnabledListener {
  
  /**
   * Called with true or false as an opened order qualifies for launch, and with false when an
   * order is closed.
   */
  void setEnabled(boolean isEnabled);

}
