package MelvaVo;

import java.awt.event.KeyListener;

/** Hears the keys typed in a viewing frame; frame extenders may register one. */
public interface ViewerKeyListener extends KeyListener {
}
