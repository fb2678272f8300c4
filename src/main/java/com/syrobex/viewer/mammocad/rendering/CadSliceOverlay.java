package com.syrobex.viewer.mammocad.rendering;

import DataStructures.Pair;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.Imaging.SliceDisplay.RenderableOverlay;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.viewer.mammocad.processor.ImageCadResult;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

/**
 * The CAD marks of one slice display: the results of the frame's CAD reports for the image it
 * shows now, drawn over the image with their report lines while the provider's action is on.
 */
public class CadSliceOverlay extends RenderableOverlay {

    static final Color MARK_COLOR = Color.YELLOW;

    private final MammoCadProvider provider;
    private final SliceDisplayState displayState;

    public CadSliceOverlay(MammoCadProvider provider, DisplayedSlice slice) {
        this.provider = provider;
        this.displayState = slice.getDisplayState();
    }

    /**
     * @return the CAD results for the image the display shows now; empty for images no report
     *         covers
     */
    public List<ImageCadResult> getResults() {
        ImageId id = currentImage();
        if (id == null) {
            return Collections.emptyList();
        }
        ImageDataset dataset = displayState.getImageDataset();
        return provider.getProcessor().getResults(provider.createReferencedImageId(dataset.getSeriesHeader(), id));
    }

    /**
     * @return the status and finding-count lines of the results, one after the other
     */
    public List<String> getTextLines() {
        List<String> lines = new ArrayList<>();
        for (ImageCadResult result : getResults()) {
            lines.addAll(Arrays.asList(result.getReportLines()));
            lines.addAll(Arrays.asList(result.getFindingCountLines()));
        }
        return lines;
    }

    private ImageId currentImage() {
        return displayState.getImageDataset() == null ? null : displayState.getImageSource().getCurrentImage();
    }

    private boolean isShown() {
        Action action = provider.action;
        return action == null || !Boolean.FALSE.equals(action.getValue(Action.SELECTED_KEY));
    }

    @Override
    public void render(Graphics2D graphics, int viewWidth, int viewHeight) {
        if (!isShown()) {
            return;
        }
        List<ImageCadResult> results = getResults();
        if (results.isEmpty()) {
            return;
        }
        ImageId id = currentImage();
        ImageParameters image = displayState.getImageDataset().getImageParameters(id);
        DisplayParameters parameters = displayState.getDisplayParameters(id);
        AffineTransform toView = parameters.createImageToViewTransform(image.getWidth(), image.getHeight(),
                image.getImagePixelAspectRatio(), viewWidth, viewHeight);
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            for (ImageCadResult result : results) {
                for (Pair<RenderableObject, RenderableText> mark : result.getRenderables()) {
                    mark.getFirst().setColor(MARK_COLOR);
                    mark.getFirst().draw(g, toView);
                    if (mark.getSecond() != null) {
                        mark.getSecond().draw(g, toView);
                    }
                }
            }
            // The report lines go bottom right, clear of the image annotations at the corners above.
            g.setColor(MARK_COLOR);
            List<String> lines = getTextLines();
            int y = viewHeight - 4 - g.getFontMetrics().getDescent() - (lines.size() - 1) * g.getFontMetrics().getHeight();
            for (String line : lines) {
                g.drawString(line, viewWidth - 4 - g.getFontMetrics().stringWidth(line), y);
                y += g.getFontMetrics().getHeight();
            }
        } finally {
            g.dispose();
        }
    }
}
