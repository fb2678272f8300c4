package Viewer.Imaging.SliceDisplay;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A layer drawn over a view's image.
 */
public abstract class RenderableOverlay {
    public abstract void render(Graphics2D graphics, int viewWidth, int viewHeight);

    /**
     * Shows which presentation state is applied to the view: its label, bottom right.
     */
    public static class PresentationOverlay extends RenderableOverlay {
        private final String label;

        public PresentationOverlay(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public void render(Graphics2D graphics, int viewWidth, int viewHeight) {
            if (label == null || label.isEmpty()) {
                return;
            }
            int width = graphics.getFontMetrics().stringWidth(label);
            graphics.setColor(Color.YELLOW);
            graphics.drawString(label, viewWidth - width - 4, viewHeight - 4);
        }
    }
}
