package Viewer.View3D.Fovia;

import Viewer.Imaging.SliceDisplay.SliceDisplayImage;

/**
 * A view display drawn by the 3D volume renderer (a host renderer not present here) rather than
 * from an image's pixels.
 */
public interface FoviaDisplay extends SliceDisplayImage {
}
