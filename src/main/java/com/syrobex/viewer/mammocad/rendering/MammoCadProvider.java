package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.Imaging.SliceDisplay.SliceDisplayProvider;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.MammoCadProcessor;

import java.util.Map;

import javax.swing.Action;

public abstract class MammoCadProvider implements SliceDisplayProvider {

    /**
     * Matches a descriptor when its referenced SOP class UID equals any one of the three UIDs
     * listed. The order of the list does not change the result.
     */
    static final Predicate<SourceImageDescriptor> mammographySopClasses = Predicates.<SourceImageDescriptor>or(ImmutableList.<Predicate<? super SourceImageDescriptor>>of(
            createSopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2.1"), createSopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2"),
            createSopClassPredicate("1.2.840.10008.5.1.4.1.1.7")));

    /**
     * There is one key shared by every provider instance, so each context map holds at most one
     * CadSliceOverlay.
     */
    private static final Object overlayKey = new Object();

    final MammoCadViewingFrameController viewingFrameController;
    final MammoCadProcessor processor;
    final Action action;
    private Map<Object, Object> contextMap;

    public MammoCadProvider(MammoCadViewingFrameController viewingFrameController, MammoCadProcessor processor, Action action) {
        this.viewingFrameController = viewingFrameController;
        this.processor = processor;
        this.action = action;
    }

    /**
     * This must be called before getOrCreateOverlay, which reads the map without a null check.
     * The method is final, so subclasses cannot skip storing the map.
     */
    @Override
    public final void setContextMap(final Map<Object, Object> theContextMap) {
        this.contextMap = theContextMap;
    }

    protected MammoCadProcessor getProcessor() {
        return processor;
    }

    /**
     * Creates the overlay on the first call and returns the same object afterwards. theSlice is only
     * used on that first call, so a later slice gets the overlay that was built for the first one.
     */
    protected CadSliceOverlay getOrCreateOverlay(DisplayedSlice theSlice) {
        CadSliceOverlay overlay = (CadSliceOverlay) contextMap.get(overlayKey);
        if (overlay == null) {
            overlay = new CadSliceOverlay(this, theSlice);
            contextMap.put(overlayKey, overlay);
        }
        return overlay;
    }

    private static ReferencedImageIdentifier toReferencedImageIdentifier(final SourceImageDescriptor descriptor) {
        final SopPair pair = descriptor.getReferencedSop();
        return new ReferencedImageIdentifier(pair.getSopInstanceUid(), pair.getSopClassUid());
    }

    /**
     * The fixed uid is the receiver of equals, so a descriptor whose SOP class UID is null yields
     * false instead of throwing.
     */
    private static Predicate<SourceImageDescriptor> createSopClassPredicate(final String uid) {
        return new Predicate<SourceImageDescriptor>() {
            @Override
            public boolean apply(final SourceImageDescriptor input) {
                return uid.equals(input.getReferencedSop().getSopClassUid());
            }
        };
    }

    private ReferencedImageIdentifier buildReferencedImageId(final SeriesHeader seriesHeader, final ImageId imageId)
            throws SeriesHeaderMissingValueException {
        final ReferencedImageIdentifier sourceImageId =
                new ReferencedImageIdentifier(seriesHeader.getImageSopInstanceUid(imageId), seriesHeader.getImageSopClassUid(imageId),
                        seriesHeader.getImageFrameNumber(imageId));
        return sourceImageId;
    }

    /**
     * Identifies the whole instance, since no frame number is passed.
     */
    final ReferencedImageIdentifier createReferencedImageId(final SeriesHeader seriesHeader, final ImageId imageId) {
        return new ReferencedImageIdentifier(seriesHeader.getImageSopInstanceUid(imageId), seriesHeader.getImageSopClassUid(imageId));
    }
}
