/*
 * Callback that receives the new on or off state after a toggle.
 */
package MelvaVo;

public interface ToggleListener {
    void onToggled(boolean toggled);
}
