package Viewer.Launch3rdParty;

/**
 * A launcher of a third-party program in a viewing window.
 */
public interface ThirdPartyLaunchable extends FrameLauncher {
}
