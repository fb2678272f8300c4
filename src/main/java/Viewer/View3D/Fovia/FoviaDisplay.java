package Viewer.View3D.Fovia;

/**
 * TODO
 */
public class FoviaDisplay {
}
