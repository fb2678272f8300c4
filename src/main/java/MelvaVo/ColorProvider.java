package MelvaVo;

import java.awt.Color;

/**
 * Gives a colour at the moment it is painted, so it can follow the current theme.
 */
public interface ColorProvider {

    Color getColor();
}
