package Viewer.Launch3rdParty;

/**
 * The launcher a third-party integration gives each viewing window.
 */
public interface FrameLauncher extends Launcher {
}
