/*
 * Shows one frame at a time: showFrame renders the chosen frame with its pointer into current, and
 * the inner component paints it scaled. The slider holds the single position, and moving it,
 * whether by the user or by playback, renders that frame. Playback uses a one-shot Swing timer
 * that scheduleNext re-arms with the recorded gap after each step, so frames keep their original
 * timing. The button switches between play and pause.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.CapturedFrame;
import MelvaVo.FrameSequence;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.screencapture.FrameRenderer;
import com.syrobex.viewer.screencapture.ScreenCaptureMessages;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;

/**
 * Plays back the frames of a screen recording at the pace they were taken, with the mouse
 * pointer; a slider moves through the frames and a button plays or pauses.
 */
public class PlayerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<CapturedFrame> frames;
    private final JSlider slider;
    private final JButton playButton;
    private final Timer timer;
    private final JComponent screen;
    private BufferedImage current;

    public PlayerPanel(final String directory, final FrameSequence recording) {
        super(new BorderLayout());
        this.frames = recording.getFrames();
        this.screen = new JComponent() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                paintFrame(g);
            }
        };
        // The maximum is clamped to 0 so that an empty recording still gives a valid slider;
        // showFrame then ignores index 0.
        this.slider = new JSlider(0, Math.max(0, frames.size() - 1), 0);
        this.slider.addChangeListener(e -> showFrame(slider.getValue()));
        // The 100 ms is replaced by the initial delay that scheduleNext sets before each restart;
        // with repeats off, every tick advances exactly one frame.
        this.timer = new Timer(100, e -> advance());
        this.timer.setRepeats(false);
        this.playButton = new JButton(ScreenCaptureMessages.getString("PlayerPanel.Play.Label"));
        this.playButton.addActionListener(e -> togglePlay());
        JPanel controls = new JPanel(new BorderLayout());
        controls.add(playButton, BorderLayout.WEST);
        controls.add(slider, BorderLayout.CENTER);
        add(screen, BorderLayout.CENTER);
        add(controls, BorderLayout.SOUTH);
        // The change listener does not fire for the initial value, so the first frame is rendered
        // here.
        showFrame(0);
    }

    /** Stops playing and lets go of the shown frame. */
    public void close() {
        timer.stop();
        // Releases the rendered image; paintFrame then draws nothing.
        current = null;
    }

    private void togglePlay() {
        if (timer.isRunning()) {
            timer.stop();
            playButton.setText(ScreenCaptureMessages.getString("PlayerPanel.Play.Label"));
            return;
        }
        // Pressing play on the last frame starts again from the first.
        if (slider.getValue() >= frames.size() - 1) {
            slider.setValue(0);
        }
        playButton.setText(ScreenCaptureMessages.getString("PlayerPanel.Pause.Label"));
        scheduleNext(slider.getValue());
    }

    private void advance() {
        int next = slider.getValue() + 1;
        // Stepping past the last frame ends playback and restores the play label.
        if (next >= frames.size()) {
            playButton.setText(ScreenCaptureMessages.getString("PlayerPanel.Play.Label"));
            return;
        }
        // setValue fires the change listener, which renders the new frame.
        slider.setValue(next);
        scheduleNext(next);
    }

    /** Waits as long as the recording did between this frame and the next. */
    private void scheduleNext(int index) {
        // On the last frame nothing is scheduled, so playback ends there.
        if (index + 1 >= frames.size()) {
            playButton.setText(ScreenCaptureMessages.getString("PlayerPanel.Play.Label"));
            return;
        }
        // Example: timestamps 1000 and 1150 give a 150 ms wait; gaps above 2000 are capped at
        // 2000, and zero or negative gaps become 1 ms.
        long gap = frames.get(index + 1).getTimestamp() - frames.get(index).getTimestamp();
        timer.setInitialDelay((int) Math.max(1, Math.min(gap, 2000)));
        timer.restart();
    }

    private void showFrame(int index) {
        if (index < 0 || index >= frames.size()) {
            return;
        }
        try {
            current = FrameRenderer.render(frames.get(index));
        } catch (RuntimeException e) {
            DebugUtilities.printException("Screen capture player: cannot show frame " + index, e);
            current = null;
        }
        screen.repaint();
    }

    /** Draws the frame scaled to fit, keeping its proportions. */
    private void paintFrame(Graphics g) {
        BufferedImage image = current;
        if (image == null) {
            return;
        }
        // Example: a 1000x500 frame in an 800x800 area gives scale 0.8, so it is drawn at 800x400
        // and offset 200 down to centre it.
        double scale = Math.min((double) screen.getWidth() / image.getWidth(),
                (double) screen.getHeight() / image.getHeight());
        int w = (int) (image.getWidth() * scale);
        int h = (int) (image.getHeight() * scale);
        g.drawImage(image, (screen.getWidth() - w) / 2, (screen.getHeight() - h) / 2, w, h, null);
    }
}
