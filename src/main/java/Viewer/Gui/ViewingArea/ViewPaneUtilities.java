package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.SeriesDicomFactory;
import MelvaVo.WaveletDatasetSource;

import Viewer.Gui.Mainframe.OrderAccess;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetResolver;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ResolvedImage;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolState;
import Viewer.Imaging.SliceDisplay.ImageSliceState;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SliceLocation;
import Viewer.Imaging.SliceDisplay.SliceScreenMapper;
import Viewer.Imaging.SliceDisplay.SliceSelection;
import Viewer.KeyImage.KeyImageDicomWriter;
import Viewer.KeyImage.KeyImageHashing;
import Viewer.KeyImage.KeyImageRender;
import Viewer.KeyImage.KeyImageRequest;
import Viewer.KeyImage.KeyImageSet;
import Viewer.Layout.LayoutParameters;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.StudyKey;
import Viewer.Util.ViewerLog;
import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

public class ViewPaneUtilities {
    
    // -------------------------------------------------------------------------
    // Key image handling
    // -------------------------------------------------------------------------
    
    public static boolean renderKeyImageForView(
        ViewPane viewPane, 
        ImageView view,
        FlagType flag) {
        
        DatasetResolver resolver = view.getPane().getSeries().getStudy().getResolver();
        
        ImageSliceState sliceState = view.getSliceState();
        if (!sliceState.isValid()) {
            return false;
        }
        
        ResolvedImage resolved = resolver.resolve(view.getDisplayState(), sliceState.getImageId());
        if (resolved == null) {
            return false;
        }
        try {
            DisplayParameters dp = view.getSliceState().getDisplayParameters();
            // A parallel 3D reslice gets a fixed 0 to 255 window level on the display parameters
            // passed to the key image. Other datasets keep the view's window level.
            if ((view.getRenderDataset() instanceof FoviaResliceDataset) && 
                    ((FoviaResliceDataset)(view.getRenderDataset())).getRenderParameters().getFilterType() == FilterType.VIEW3D_PARALLEL) {
                dp.setWindowLevel(WindowLevel.createWindowLevelFromRange(0, 255));
            }
            Optional<KeyImageRequest> request = Optional.of(new KeyImageRequest(KeyImageHashing.hashFor(
                view.getPane(), 
                view.getDisplayState().getStudy().getStudyKey(), 
                sliceState.getImageId()), 
                true));
            return showKeyImage(
                viewPane, 
                getViewBounds(view).getBounds().getSize(), 
                resolved, 
                dp, 
                view.getSliceState().getMeasurements().getTools(),
                view.getPane().getLayoutParameters(),
                flag,
                true,
                request);
        }
        finally {
            // Every path past the null check releases the resolved series, including when
            // showKeyImage throws. Each resolve must be paired with exactly one release.
            resolved.getImageDataset().getSeries().release();
        }
    }
    
    public static boolean addKeyImageFromFrame(
            ViewPane viewPane, 
            ViewPane source, 
            FlagType flag) {
        ImageDataset dataset = source.getDataset();
        DatasetResolver resolver = source.getSeries().getStudy().getResolver();
        return addKeyImageIfViewable(
            viewPane, 
            dataset, 
            source.getSliceDisplay(), 
            source.getLayoutParameters(), 
            resolver, 
            flag);
    }
    
    public static boolean addKeyImageIfViewable(
            ViewPane viewPane, 
            ImageDataset dataset, 
            SliceDisplayState state, 
            LayoutParameters layout,
            DatasetResolver resolver,
            FlagType flag) {
        if (!dataset.isLoading() && !dataset.isInvalid()) { 
            return addKeyImages(
                viewPane, 
                state, 
                layout, 
                resolver,
                state.getLocations().getList(),
                flag) > 0;
        }
        return false;
    }
    
    /**
     * Refresh the system snapshots: the key images whose source hash matches 
     * a refreshed image get that image's current overlays and display 
     * parameters.
     */
    public static void refreshSystemSnapshots(
            final ViewPane viewPane, 
            ViewPane  refreshedPane, 
            Collection<ImageId> refreshedImageIds) {
        
        if (refreshedImageIds.isEmpty()) {
            return;
        }
        
        SliceDisplayState state = refreshedPane.getContext().getSliceDisplay();
        KeyImageSet image = (KeyImageSet) viewPane.getDataset();
        
        // Snapshots are keyed by the hash of their source image. Several snapshots can share a
        // hash, so one refreshed image may update many renders.
        final Multimap<Integer, KeyImageRender> images = ArrayListMultimap.create();
        
        // Only snapshots created with a request, and accepted by the hashing predicate, take part.
        // Key images added through addKeyImages have an empty request and are never refreshed
        // here.
        image.getKeyImages().
            stream().
            filter(ki -> ki.getRequest().isPresent()).
            filter(KeyImageHashing.predicate()).
            forEach(ki -> {
                images.put(ki.getRequest().get().sourceHash, ki);
            });
        
        StudyKey studyKey = state.getStudy().getStudyKey();
        // This is an AtomicInteger because the lambdas below can only capture effectively final
        // locals. It counts updated renders, not image ids.
        AtomicInteger i =  new AtomicInteger();
        
        refreshedImageIds.forEach(imageId -> {
                // The hash must be computed from the same pane, study key and image id as when the
                // snapshot was created, or no snapshot matches.
                int hashcode = KeyImageHashing.hashFor(refreshedPane, studyKey, imageId);
                
                Collection<KeyImageRender> refreshedImages = images.get(hashcode);
                if (refreshedImages.isEmpty()) {
                    return;
                }
                
                ViewerLog.log("Found SYSTEM snapshots srcHashcode[" + hashcode + "] size=" + refreshedImages.size());
                
                // This passes true to getOverlays, unlike refreshKeyImages, which uses the
                // one-argument form.
                List<MeasurementTool> tools = state.getMeasurements().getOverlays(imageId, true);
                DisplayParameters dp = state.getDisplayParameters(imageId);
                
                refreshedImages.forEach(ki -> {
                        ki.setOverlays(tools);
                        ki.setDisplayParameters(dp);
                        i.incrementAndGet();
                    });
            });
        
        // The view index is normalized only when at least one render changed. An id list with no
        // matching snapshots leaves the pane untouched.
        if (i.get() > 0) {
            normalizeViewIndex(viewPane);
        }
    }
    
    /**
     * Add key images to a pane.
     * 
     * @param viewPane      The key image pane
     * @param source        The view pane where the images being added come from
     * @param layout        The layout to be used for the key image pane
     * @param resolver      An instance of DatasetResolver to get access to the image dataset
     * @param refreshedImageIds The list of image ids
     * @return The number of key images added
     */
    public static int addKeyImagesWithSupplier(
        ViewPane viewPane, 
        ViewPane source, 
        LayoutParameters layout,
        DatasetResolver resolver,
        Collection<ImageId> refreshedImageIds,
        Supplier<LayoutTransform> layoutTransform,
        Dimension imageSizeForSnapshot,
        Graphics2D imageGraphicsForSnapshot) {
        
        // retrieve the slice display
        SliceDisplayState sourceDisplay = source.getSliceDisplay();
        
        // get the viewing area and the pane index
        ViewingArea area = viewPane.getArea();
        int viewIndex = viewPane.getIndex();
                
        int count = 0;
        
        SliceSelection selection = sourceDisplay.getStudy().getSelection();
        // The loop stops at the first id that cannot be resolved or is not selected, so later ids
        // are skipped even if they are valid. The returned count only covers ids shown before that
        // point.
        for (ImageId imageId : refreshedImageIds) {
            ResolvedImage resolved = resolver.resolve(sourceDisplay, imageId);
            if (resolved == null) {
                break;
            }
            try {
                if (!selection.isSelected(imageId)) {
                    break;
                }
                // The supplier is called once per image. Each call must yield a transform that can
                // be applied to the source display.
                LayoutTransform previousTransform = layoutTransform.get();
                ImageSliceState transform = previousTransform.apply(sourceDisplay, selection.getLocation(imageId), NullViewedStatusManager.INSTANCE);
                // The snapshot size comes from the slice bounds under the supplied layout,
                // measured with the given graphics, not from the raw image size.
                Dimension previousSize = getSliceBounds(transform, imageSizeForSnapshot, imageGraphicsForSnapshot).getBounds().getSize();
                
                // Do not set Pan to (0, 0) when rendering snapshots on initial layout.
                Optional<KeyImageRequest> request = Optional.of(new KeyImageRequest(
                    KeyImageHashing.hashFor(source, sourceDisplay.getStudy().getStudyKey(), imageId), 
                    false));
                if (showKeyImage(
                    area.getPaneAt(viewIndex),
                    previousSize,
                    resolved, 
                    sourceDisplay.getDisplayParameters(imageId), 
                    sourceDisplay.getMeasurements().getOverlays(imageId), 
                    layout, 
                    FlagType.KEY_IMAGE,
                    false,
                    request)) {
                    count++;
                }
            }
            finally {
                resolved.getImageDataset().getSeries().release();
            }
        }
        
        return count;
    }
                    
    /**
     * Add key images to a pane.
     * 
     * @param viewPane      The key image pane
     * @param state  The slice display where the images being added come from
     * @param layout        The layout to be used for the key image pane
     * @param resolver      An instance of DatasetResolver to get access to the image dataset
     * @param imageIds  The list of image ids
     * @return The number of key images added
     */
    public static int addKeyImages(
        ViewPane viewPane, 
        SliceDisplayState state, 
        LayoutParameters layout,
        DatasetResolver resolver,
        List<ImageId> imageIds,
        FlagType flag) {
        
        // get the viewing area and the pane index
        ViewingArea area = viewPane.getArea();
        int viewIndex = viewPane.getIndex();
                
        int count = 0;
        
        // As in addKeyImagesWithSupplier, an unresolvable id ends the loop rather than being
        // skipped.
        for (ImageId imageId : imageIds) {
            ResolvedImage resolved = resolver.resolve(state, imageId);
            if (resolved == null) {
                break;
            }
            try {
                Dimension size = getImageDimension(resolved);
                // Pan is zeroed on a DisplayParameters built from the state's parameters, not on
                // the object the state returns.
                DisplayParameters dp = new DisplayParameters(state.getDisplayParameters(imageId));
                dp.setPan(0, 0); // do not apply pan
                            
                if (showKeyImage(
                    area.getPaneAt(viewIndex),
                    size,
                    resolved, 
                    dp, 
                    state.getMeasurements().getOverlays(imageId), 
                    layout, 
                    flag,
                    false,
                    Optional.empty())) {
                    count++;
                }
            }
            finally {
                resolved.getImageDataset().getSeries().release();
            }
        }
        
        return count;
    }
    
    // Returns the dimension of the image without pan but with aspect ratio applied
    private static Dimension getImageDimension(ResolvedImage image) {
        ImageParameters parameters = image.getImageDataset().getImageParameters(image.getIndex());
        
        double aspectRatio = parameters.getImagePixelAspectRatio();
        int width = parameters.getWidth();
        int height = parameters.getHeight();
        
        // Only one axis is stretched by the pixel aspect ratio, so the image never shrinks. For
        // example, 512x512 with ratio 1.5 gives 768x512, and ratio 0.5 gives 512x1024. The
        // compound assignments truncate to int, so 512 * 1.3 gives 665.
        if (aspectRatio > 1) {
            width *= aspectRatio;
            }
        else if (aspectRatio < 1) {
            height /= aspectRatio;
            }
        
        return new Dimension(width, height);
    }
    
    /**
     * @return the bounds of the view the view area, taking rotation, pan, zoom, etc into account
     */
    public static Rectangle2D getViewBounds(ImageView view) {
        ImageSliceState sliceState = view.getSliceState();
        // Measurement overlays that reach past the image are included. The result is then clipped
        // to the view size, so it never exceeds the view, before the anchor offset is applied.
        Rectangle2D bounds = unionViewMeasurementBounds(view,getDisplayedBounds(sliceState));
        
        Dimension size = view.getSize();       
        return applyAnchorOffset(sliceState, size, bounds.createIntersection(new Rectangle2D.Double(0, 0, size.width, size.height)));
    }
    
    /**
     * @return the bounds of the view the view area, taking rotation, pan, zoom, etc into account
     */
    public static Rectangle2D getSliceBounds(ImageSliceState sliceState, Dimension size, Graphics2D graphics) {
        Rectangle2D bounds = getDisplayedBounds(sliceState);
        bounds = unionMeasurementBounds(sliceState.getScreenMapper(), sliceState.getMeasurements().getTools(), graphics, bounds);
        return applyAnchorOffset(sliceState, size, bounds.createIntersection(new Rectangle2D.Double(0, 0, size.width, size.height)));
    }
    
    private static Rectangle2D applyAnchorOffset(ImageSliceState sliceState, Dimension size, Rectangle2D bounds) {
        AnchorPoint anchorPoint = sliceState.getDisplayParameters().getAnchorPoint();
        // A null anchor point is handled like Center.
        if (AnchorPoint.Center != anchorPoint && null != anchorPoint) {
            // With a horizontal flip, a Left anchor becomes Right and vice versa, because the
            // image is mirrored on screen. Other anchors are not swapped.
            if (sliceState.getDisplayParameters().getFlipX() && (AnchorPoint.Left == anchorPoint || AnchorPoint.Right == anchorPoint)) {                            
                anchorPoint = AnchorPoint.getOpposite(anchorPoint);
            }
            // The anchor's position within the view size is added to the bounds, so they stretch
            // to cover the anchor side.
            bounds.add(JaiSliceToScreenConverter.mapToSize(size, 
                    JaiSliceToScreenConverter.getAnchorPointRelative(anchorPoint)));
        }
        else {
            // If the anchor point is center, our image size will only grow. So we need to include 
            // the entire bounds 
            //
            Point center = new Point(size.width / 2, size.height / 2);
            // The bounds are mirrored around the view centre, horizontally and then vertically, so
            // the result is symmetric about the centre. With a width of 100 and a rect spanning x
            // 10 to 30, the mirror spans 70 to 90, and the union spans 10 to 90.
            Rectangle2D r1 = bounds.createUnion(mirrorRectangle(bounds, center, false));
            bounds = r1.createUnion(mirrorRectangle(r1, center, true));
        }
        return bounds;
    }
    
    private static Rectangle2D unionMeasurementBounds(SliceScreenMapper mapper, List<MeasurementTool> measureList, Graphics2D graphics, Rectangle2D bounds) {
        for (MeasurementTool tool : measureList) {
            bounds = bounds.createUnion(tool.getBounds(graphics, mapper));
        }
        return bounds;
    }
    
    private static Rectangle2D unionViewMeasurementBounds(ImageView view, Rectangle2D bounds) {
        ImageSliceState sliceState = view.getSliceState();
        SliceScreenMapper mapper = sliceState.getScreenMapper();
        List<MeasurementTool> measureList = sliceState.getMeasurements().getTools();
        // The view's own Graphics is used to measure overlay bounds, so the result can depend on
        // the current font and rendering hints.
        Graphics2D graphics = (Graphics2D) view.getGraphics();
        for (MeasurementTool tool : measureList) {
            bounds = bounds.createUnion(tool.getBounds(graphics, mapper));
        }
        return bounds;
    }
    
    /**
     * @return the bounds of the component, taking rotation, pan, zoom etc. into account
     */
    @VisibleForTesting
    public static Rectangle2D getDisplayedBounds(ImageSliceState sliceState) {
        
        // map the corners
        SliceScreenMapper mapper = sliceState.getScreenMapper();
        BoundedPlane boundingPlane = sliceState.getPlane();
        
        double minX = Double.MAX_VALUE;
        // The maxima start at -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest
        // positive double. This lets the first mapped corner set all four extremes, even with
        // negative coordinates.
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        // All four plane corners are mapped because rotation can put any corner at any extreme.
        for (int i = 0; i < 4; i++) {
            Point2D q = mapper.map(boundingPlane.getCornerPoint(i));
            minX = Math.min(minX, q.getX());
            maxX = Math.max(maxX, q.getX());
            minY = Math.min(minY, q.getY());
            maxY = Math.max(maxY, q.getY());
        }
        
        // Both extremes are converted from pixel-centre to pixel-corner coordinates before the
        // rectangle is built.
        Point2D topLeft = RenderingUtils.convertCentreToCornerPoint(new Point2D.Double(minX, minY)); 
        Point2D bottomRight = RenderingUtils.convertCentreToCornerPoint(new Point2D.Double(maxX, maxY));
        
        return rectangleFromCorners(topLeft, bottomRight);
    }
    
    /**
     * @param corner1 The first corner of the rectangle
     * @param corner2 The second corner of the rectangle
     * @return Create a rectangle2d that is well-formed e.g. positive width and 
     *     height
     */
    static Rectangle2D rectangleFromCorners(Point2D corner1, Point2D corner2) {
        double x = corner1.getX();
        double y = corner1.getY();
        double width = corner2.getX() - corner1.getX();
        double height = corner2.getY() - corner1.getY();
        
        // Inverted corners are normalized. For example, (10, 20) and (4, 5) give x=4, y=5,
        // width=6, height=15.
        if (height < 0) {
            y = y + height;
            height = 0 - height;
        }
        
        if (width < 0) {
            x = x + width;
            width = 0 - width;
        }
        
        return new Rectangle2D.Double(x, y, width, height);
    }
    
    private static Rectangle2D mirrorRectangle(Rectangle2D rect, Point center, boolean verticalMirror) {
        return new Rectangle2D.Double(
            verticalMirror ? rect.getX() : (2 * center.x - rect.getX() - rect.getWidth()),
            verticalMirror ? (2 * center.y - rect.getY() - rect.getHeight()) : rect.getY(),
            rect.getWidth(),
            rect.getHeight());
    }
    
    /**
     * Render a key image into a pane with the given layout and the specified list
     * of overlays.
     * 
     * @param viewPane      The key image pane
     * @param dimension     The new dimension of the image
     * @param image         The image to be added
     * @param list          The list of overlays to be added
     * @param layout        The layout to be used for the key image pane
     */
    private static boolean showKeyImage(
            ViewPane viewPane, 
            Dimension dimension, 
            ResolvedImage image,
            DisplayParameters dp,
            List<MeasurementTool> list, 
            LayoutParameters layout,
            FlagType flag,
            boolean refreshTitle,
            Optional<KeyImageRequest> request) {
        
        ImageDataset dataset = image.getImageDataset();
        // The flag is set on the source image before refreshKeyImages, so the refresh sees the new
        // flag.
        dataset.getImage(image.getIndex()).getFlags().setFlag(flag, true);
        
        if (refreshTitle) {
            viewPane.getArea().getFrame().getSession().refreshMainframes();
        }
        
        // commit the flags
        refreshKeyImages(viewPane);
        
        KeyImageRender render = new KeyImageRender(dimension, dataset, dp, list, image.getIndex().getSeriesHeaderIndex(),
                com.google.common.base.Optional.fromNullable(request.orElse(null)));
        // The count is read before the render is added, so zero means this is the first key image
        // in the pane.
        int oldCount = viewPane.getDataset().getCount();
        ((KeyImageSet)viewPane.getDataset()).addRender(render);
        
        // Only the first key image copies the source layout. Later additions keep the pane's
        // current layout, including any changes made since.
        if (oldCount == 0) {
            LayoutParameters viewLayout = viewPane.getLayoutParameters();
            viewLayout.setRows(layout.getRows());
            viewLayout.setColumns(layout.getColumns());
            viewLayout.setSpacing(layout.getSpacing());
            viewLayout.setOrientation(layout.getOrientation());
            viewLayout.setScale(layout.getScale());
            viewLayout.setMode(layout.getMode());
        }
        
        normalizeViewIndex(viewPane);
        
        // This always returns true, so callers count every image that reaches this point.
        return true;
    }
    
    /**
     * Update the overlays and display parameters of the key images in a key 
     * image frame from the slice display of the frame's context.
     * 
     * @param viewPane The frame to update
     */
    public static void refreshKeyImages(ViewPane viewPane) {
        KeyImageSet set = (KeyImageSet) viewPane.getDataset();
        SliceDisplayState state = viewPane.getContext().getSliceDisplay();
        
        for (ImageId id : set.getImageIds()) {
            KeyImageRender image = set.getRender(id);
            
            List<MeasurementTool> overlays = state.getMeasurements().getOverlays(id);
            DisplayParameters param = state.getDisplayParameters(id);
            image.setOverlays(overlays);
            image.setDisplayParameters(param);
        }
    }

    /**
     * Swap the two views in a frame.
     * 
     * @param pane  The frame to swap images.
     * @param index1 The first image index
     * @param index2 The second image index
     */
    public static void swapViews(final ViewPane pane, int index1, int index2) {
        if (index1 == index2) {
            return;
        }

        ImageSliceState slice1 = pane.getImageView(index1).getSliceState();
        ImageSliceState slice2 = pane.getImageView(index2).getSliceState();
        
        if (!slice1.isValid() || !slice2.isValid()) {
            return;
        }
        
        swapSliceSettings(pane, slice1.getSliceLocation(), slice2.getSliceLocation());
        pane.activate(true, index2);
    }
    
    public static void swapSliceSettings(ViewPane viewPane, SliceLocation sl1, SliceLocation sl2) {
        // The selected location is saved and restored around the swap, so the selection stays at
        // the same location rather than following the swapped slice.
        SliceLocation selected = viewPane.getSliceDisplay().getSelection().getLocation();
        viewPane.getSliceDisplay().getLocations().swap(sl1, sl2);
        viewPane.getSliceDisplay().getSelection().setLocation(selected);
                
        viewPane.invalidateRenderState();
        viewPane.revalidate();
        viewPane.repaintAll();
    }
    
    /**
     * Move the view at the specific index to another and shift all other
     * views accordingly.
     * 
     * @param pane  The frame to swap images.
     * @param index1 The master view/index
     * @param index2 The target of the move. 
     */
    public static void moveViews(final ViewPane pane, int index1, int index2) {
        if (index1 == index2) {
            return;
        }

        ImageSliceState slice1 = pane.getImageView(index1).getSliceState();
        ImageSliceState slice2 = pane.getImageView(index2).getSliceState();
        
        if (!slice1.isValid() || !slice2.isValid()) {
            return;
        }
        
        moveSliceSettings(pane, slice1.getSliceLocation(), slice2.getSliceLocation());
        pane.activate(true, index2);
    }
    
    public static void moveSliceSettings(ViewPane viewPane, SliceLocation sl1, SliceLocation sl2) {
        // Unlike swapSliceSettings, the selection is not saved and restored here.
        viewPane.getSliceDisplay().getLocations().move(sl1, sl2);        
        viewPane.invalidateRenderState();
        viewPane.revalidate();
        viewPane.repaintAll();
    }
    
    /**
     * Normalize the image view index. If the view index is out of bound, take
     * the closest and use that.
     */
    public static void normalizeViewIndex(ViewPane view) {
        ViewingArea area = view.getArea();
        int viewCount = view.getDataset().getCount();
        
        // This is read before updateSelection runs, so it reflects whether the pane was selected
        // on entry.
        boolean active = area.getSelectedPane() == view;
        int viewIndex = view.getViewIndex();
        // The index is clamped to the last view. For example, index 5 with 3 views becomes 2. With
        // no views, it becomes -1 and then 0.
        if (viewIndex >= viewCount) {
            viewIndex = viewCount - 1;
        }
        if (viewIndex < 0) {
            viewIndex = 0;
        }
        
        int pane = view.getIndex();
        area.updateSelection(pane);
        ViewPane twinView = area.getPane(pane).getViewPane();
        // The pane looked up by index is expected to hold a different ViewPane than the one passed
        // in.
        assert view != twinView;
        // An active pane is reselected through the area. Otherwise the looked-up pane is activated
        // without focus at the clamped index.
        if (active) {
            area.selectView(pane, viewIndex);
        }
        else {
            twinView.activate(false, viewIndex);
        }
    }

    /**
     * Apply a specified layout change to a pane and update the view and refresh
     * the pane.
     *  
     * @param paneToLayout  The layout transformation to apply to the image
     * @param frameToChange The pane to update
     */
    public static void applyLayoutChange(LayoutTransform paneToLayout, ViewPane frameToChange, FlagType flag) {
        // Flags are applied before the key images are refreshed and before the layout transform
        // builds the new dataset from the old one.
        frameToChange.applyFlags(flag);
        
        KeyImageSet keyImages = (KeyImageSet)frameToChange.getDataset();
        keyImages.refreshAll();
        
        frameToChange.refreshLayout();
        ViewContext context = frameToChange.getContext();
        ImageDataset oldDataset = context.getDataset();
        ImageDataset newDataset = paneToLayout.apply(
            oldDataset, 
            context.getSliceDisplay().getStudy());
        
        context.setDataset(newDataset);
        frameToChange.refreshPane();
    }

    public static void removeKeyImage(ViewPane frame, ImageId ki, FlagType flag) {
        // Overlays and display parameters are refreshed first. The reference counts below then
        // include this key image, which is why they compare with 1.
        refreshKeyImages(frame);
        
        KeyImageSet set = (KeyImageSet)frame.getDataset();
        ImageDataset dataset = set.getDataset(ki);
        ImageId imageId = set.getReference(ki);
        
        // remove dataset if this is the last key image
        if (frame.countReferences(dataset) <= 1) {
            frame.getRendererFor(dataset).release();
            
            frame.removeDataset(dataset);
        }
        
        // remove flags if this is the last key image with this reference
        if (frame.countImage(dataset, imageId) <= 1) {
            dataset.getImage(imageId).getFlags().setFlag(flag, false);
            frame.getArea().getFrame().getSession().refreshMainframes();
        }
        
        // remove key image
        set.removeImage(ki);
        
        normalizeViewIndex(frame);
    }
    
    public static void removeSlices(ViewPane frame, ImageSliceState slice, int count, FlagType flag) {
        ViewingArea area = frame.getArea();
        int index = frame.getIndex();
        // Each pass removes the image under the slice, looking the pane up again by its index.
        while (slice.isValid() && count > 0) {
            removeKeyImage(area.getPaneAt(index), slice.getImageId(), flag);
            count--;
        }
    }
    
    public static List<DicomObject> createKeyImageDicoms(KeyImageSet keyImages, ViewPane keyImageFrame) throws DicomException {
        
        // make sure frame is displayable
        if (!keyImageFrame.isDisplayable()) {
            throw new IllegalStateException("Cannot generate a key image since the key image frame is not displayable.");
        }
        
        Date captureTime = new Date();
        List<DicomObject> objects = new ArrayList<DicomObject>(keyImages.getCount());
        Map<String, DicomObject> childrenMap = Maps.newHashMap();
        
        // make sure the view frame has the correct number of images
        int numberOfViews = keyImageFrame.getViewCount();
        
        // Views are read by index 0 to count-1, so a frame with fewer views than key images is
        // rejected before any DICOM object is built.
        if (keyImages.getCount() > numberOfViews) {
            throw new IllegalStateException("Number of key images (" + keyImages.getCount() + 
                                            ") is greater than the number of ImageViews (" + numberOfViews + ")");
        }
        
        int index = 0;
        int size = keyImages.getCount();
        while (index < size) {
            ImageView view = keyImageFrame.getImageView(index);
            Dimension dimension = view.getSize();
            
            // make sure dimension is valid
            if (dimension.width <= 0 || dimension.height <= 0) {
                throw new IllegalStateException("Cannot generate a key image since the dimension is invalid: " + dimension);
            }  

            ImageSliceState slice = view.getSliceState();
            ImageId id = slice.getImageId();
            
            // A copy of the stored render is used, so clearing the shutter affects only this
            // export. The copy is closed in the finally block even if building fails.
            KeyImageRender render = new KeyImageRender(keyImages.getRender(id));
            try {
                if (!keyImageFrame.isShutterOn()) {
                    render.setShutter(null);
                }
                
                KeyImageDicomWriter output = new KeyImageDicomWriter(
                    KeyImageDicomWriter.options(
                        keyImages.getSourceDataset()),
                    captureTime,
                    slice,
                    getViewBounds(view),
                        true,
                        index + 1);
                objects.add(output.build());
                
                addReferencedDicom(childrenMap, render.getDataset(), render.getImageId());
            }
            finally {
                render.close();
            }
            
            index++;
        }
        
        // Referenced source objects come after all key image objects, one per distinct SOP
        // instance UID.
        objects.addAll(childrenMap.values());

        return objects;
    }

    // Makes the frame of the component displayable by packing it, without
    // making it visible.
    static void ensureDisplayable(Component target) {
        // The target is returned to unchanged if it is already displayable. Otherwise pack() on
        // the enclosing Frame makes it displayable.
        if (target.isDisplayable()) {
            return;
        }
        
        Frame frame = null;
        if (target instanceof Frame) {
            frame = (Frame) target;
        }
        else {
            frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, target);
        }
        
        if (frame != null) {
            frame.pack();
        }
        else {
            throw new IllegalStateException("Cannot find a frame to generate a graphics object");
        }
    }
    
    private static void addReferencedDicom(Map<String, DicomObject> map, ImageDataset dataset, ImageId imageId) throws DicomException {
        if (dataset.getSeries().getSource() instanceof WaveletDatasetSource) {
            // images from a wavelet source are not referenced
            return;
        }
        
        String sopInstanceUid = dataset.getUids().getImageSopInstanceUid(imageId);
        // The duplicate check runs before the series lookup, so an already referenced image is
        // never built twice.
        if (map.containsKey(sopInstanceUid)) {
            return;
        }
        
        LoadedSeries series = dataset.getSeries();
        if (series == null) {
            throw new DicomException("Cannot find Series object for referenced series");
        }
        SeriesDicomFactory child = SeriesDicomFactory.create(series, sopInstanceUid);
        
        DicomObject childObject = child.build(true);
        
        map.put(sopInstanceUid, childObject);
    }
    
    /**
     * Groups the panes of the given frame that belong to the given order by study. 
     * Panes whose dataset is loading, invalid or remote are skipped.
     *
     * The first pane found for a study heads its list; it is replaced by the first 
     * later pane with measurements if it has none. Further panes are only added 
     * when both they and the head have measurements.
     *
     * @return A non-null (but possibly empty) Map<StudyKey, List<ViewPane>>
     */
    public static Map<StudyKey, List<ViewPane>> groupViewsByStudy(ViewingFrame viewingFrame, OrderId orderId) {
        if (!OrderAccess.isAllowed(orderId)) {
            // The empty map returned here is immutable.
            return Collections.emptyMap();
        }
        
        ensureDisplayable(viewingFrame);
        // A LinkedHashMap keeps studies in the order their first pane appears.
        Map<StudyKey, List<ViewPane>> result = new LinkedHashMap<>();

        for (ViewPane viewPane : viewingFrame.getViewingArea().getViewPanes()) {
            ImageDataset dataset = viewPane.getDataset();
            StudyKey studyKey = dataset.getStudyKey();
            
            if (dataset.isLoading() || dataset.isInvalid() || dataset.isRemote()) {
                continue;
            }
            
            if (!orderId.equals(viewPane.getImageView().getOrderId())) {
                // Skip views from a different order.
                continue;
            }

            List<ViewPane> existingViews = result.get(studyKey);
            if (existingViews == null) {
                List<ViewPane> newViews = new ArrayList<>();
                newViews.add(viewPane);
                result.put(studyKey, newViews);
                continue;
            }

            // A later pane without measurements is dropped when the head already exists. A head
            // without measurements is replaced, not kept behind the new head.
            if (hasMeasurements(viewPane)) {
                if (hasMeasurements(existingViews.get(0))) {
                    existingViews.add(viewPane);
                    continue;
                }
                
                // This view has measurements but the head doesn't, insert this view at head.
                existingViews.set(0, viewPane);
            }
        }
        return result;
    }
    
    public static boolean isPrimaryViewInStudy(ViewPane viewPane) {
        ViewingFrame frame = GuiUtilities.getAncestorOfClass(viewPane, ViewingFrame.class);
        if (frame == null) {
            return false;
        }
        Map<StudyKey, List<ViewPane>> views = groupViewsByStudy(frame, viewPane.getImageView().getOrderId());
        for (StudyKey studyKey : views.keySet()) {
            List<ViewPane> list = views.get(studyKey);
            // Panes are compared by identity. A pane is primary only if it heads its study's list.
            if (!list.isEmpty() && list.get(0) == viewPane) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean hasMeasurements(ViewPane viewPane) {
        MeasurementToolState state = viewPane.getSliceDisplay().getMeasurements();
        // Selected tools count as measurements even when the tool list is empty.
        return !state.getTools().isEmpty() || !state.getSelected().isEmpty();
    }
}
