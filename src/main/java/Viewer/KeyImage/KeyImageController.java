package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PacsAuthenticationRequest;

import TimeUtilities.StopWatch;

import Viewer.Event.ImageViewSelectedEvent;
import Viewer.Event.LayoutEvent;
import Viewer.Event.ViewEvent;
import Viewer.Gui.Mainframe.FrameCloseHandler;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPaneUtilities;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.DisplayItem;
import Viewer.Layout.Layout;
import Viewer.Layout.LayoutListener;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.LoadListener;
import Viewer.Preferences.KeyImagePreferences;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;
import Viewer.View3D.Fovia.FoviaDisplay;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.datasource.PatientSearchDataSource;
import com.syrobex.viewer.datasource.SeriesReference;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * All the listeners to the key image aspects of the frame will be registered here and unregistered on close.
 * This allows us to gracefully handle the addition/removal/enabling/disabling of key image items.
 * This will only contain logic relating to creating and editing key image items and not know about anything
 * related to layouts.
 *
 */
public class KeyImageController implements KeyImageHandler
{

    private final MessageDialogs messageDialogs;
    private final PreferenceNodeInterface preferences;
    final ViewingFrame frame;
    private final KeyImageSource keyImageSource;

    private final LayoutListener layoutListener;
    private final EventListener<?> imageViewListener;
    private final LoadListener noteListener;
    /** The note series read into the key image series (on the event thread). */
    private final Set<LoadedSeries> notesRead = new HashSet<>();
    /** The note series whose key images are shown (on the event thread). */
    private final Set<LoadedSeries> notesShown = new HashSet<>();
    /** The series the key images marked in this frame are saved in, made at the first one. */
    private volatile KeyImageDicomWriter.Options keyImageOptions;

    public KeyImageController(ViewingFrame frame, KeyImageContext keyImageContext)
    {
        this(frame, keyImageContext, new DefaultMessageDialogs());
    }

    @VisibleForTesting
    KeyImageController(ViewingFrame frame, KeyImageContext keyImageContext,
        MessageDialogs messageDialogs)
    {
        this.frame = frame;
        this.messageDialogs = messageDialogs;
        // The preference node is captured once. Auto-create settings are re-read from it on each
        // use, so later changes take effect.
        preferences = keyImageContext.getSession().getUserPreferences().getNode();
        keyImageSource = new KeyImageSource(keyImageContext);

        // The source is registered with the session before any listeners are attached. The close
        // handler undoes that registration.
        frame.getSession().register(keyImageSource);
        layoutListener = createLayoutListener();
        frame.getSession().getLayout().addListener(layoutListener);
        frame.addCloseHandler(createCloseHandler());

        imageViewListener = createImageViewListener();
        // Each image selection updates the auto-create action state to match the selected key
        // image.
        keyImageSource.addListener(ImageViewSelectedEvent.class, imageViewListener);

        // A key image note series (PR) of the frame's study, once open, is read into the key image series.
        noteListener = createNoteListener();
        frame.getSession().getDatasetLoaderManager().addLoadListener(noteListener);
        // Notes that opened before this controller, or before the frame knew its study, are read
        // once the frame lays its study out and its views show it.
        frame.addListener(LayoutEvent.class, event -> readOpenNotes());
        frame.addListener(ViewEvent.class, event -> readOpenNotes());
        readOpenNotes();
    }

    private void readOpenNotes()
    {
        for (LoadedSeries series : frame.getSession().getStudyInfoRegistry().getAllSeries())
        {
            noteListener.seriesOpen(series);
        }
    }

    private LoadListener createNoteListener()
    {
        return new LoadListener()
        {
            @Override
            public void seriesOpen(LoadedSeries series)
            {
                if (!Modality.PR.equals(series.getModality())
                    || !(series.getSeriesHeader() instanceof DicomSeriesHeader))
                {
                    return;
                }
                EventQueueUtilities.invokeNowOrLater(() -> {
                    Viewer.StudyInfo.Study current = frame.getStudyContext().getCurrentStudy();
                    if (current == null
                        || !current.getStudyInstanceUid().equals(series.getSeriesHeader().getStudyInstanceUid())
                        || !notesRead.add(series))
                    {
                        return;
                    }
                    DatasetLoaderManager loader = frame.getSession().getDatasetLoaderManager();
                    KeyImageSeriesBuilder builder = new KeyImageSeriesBuilder(
                        new OpenedNoteSeries(series, (DicomSeriesHeader)series.getSeriesHeader()),
                        new PatientSearchDataSource(frame.getSession().getDataSourceFor(series)),
                        frame.getSession(), loader);
                    try
                    {
                        KeyImageSeries keyImages = builder.getKeyImageSeries(ViewerLog::notice);
                        keyImageSource.getAnnotationModel().setKeyImageSeries(keyImages);
                        keyImages.addListener(
                            changed -> EventQueueUtilities.invokeNowOrLater(() -> showKeyImages(series, changed)));
                        showKeyImages(series, keyImages);
                        ViewerLog.info("Key image series " + series.getSeriesInstanceUid() + " read: "
                            + keyImages.getImageCount() + " key image(s)");
                    }
                    catch (DicomException e)
                    {
                        builder.stopListening();
                        ViewerLog.warn("Could not read key image notes of " + series.getSeriesInstanceUid(), e);
                    }
                });
            }

            @Override
            public void seriesOpenFailure(LocalizedMessage errorMessage, SeriesReference source)
            {
            }

            @Override
            public void seriesOpenWithoutImages(LocalizedMessage errorMessage, SeriesReference source)
            {
            }

            @Override
            public void seriesReloadFailure(LocalizedMessage errorMessage, LoadedSeries series)
            {
            }

            @Override
            public void loaderHasShutdown()
            {
            }
        };
    }

    /**
     * Once each key image of the note series links its image, the series gets its dataset of key
     * images, which the view the layout gave the series shows.
     */
    private void showKeyImages(LoadedSeries notes, KeyImageSeries keyImages)
    {
        List<KeyImageReference> links = new ArrayList<>();
        for (int i = 0; i < keyImages.getImageCount(); i++)
        {
            KeyImageReference link = keyImages.getLink(keyImages.getHeader().getImageId(i));
            if (link == null || link.getDataset() == null)
            {
                return;
            }
            links.add(link);
        }
        if (links.isEmpty() || !notesShown.add(notes))
        {
            return;
        }
        ImageDataset first = links.get(0).getDataset();
        KeyImageSet set = new KeyImageSet(notes, first.getSeriesHeader(), first);
        for (KeyImageReference link : links)
        {
            ImageDataset source = link.getDataset();
            ImageParameters image = source.getImageParameters(link.getReferencedImageId());
            set.addRender(new KeyImageRender(new Dimension(image.getWidth(), image.getHeight()), source, null,
                Collections.emptyList(), source.getImageIds().indexOf(link.getReferencedImageId()),
                com.google.common.base.Optional.absent()));
        }
        notes.addDataset(set);
    }

    private EventListener<?> createImageViewListener()
    {
        return new EventListener<EventObject>()
        {
            @Override
            public void eventReceived(EventObject event)
            {
                // Do nothing when in IMS mode.
                if (frame.getSession().isImsUser())
                {
                    return;
                }

                // Do nothing if auto key image creation is disabled.
                if (!KeyImagePreferences.isAutoCreateEnabled(preferences))
                {
                    return;
                }

                Object source = event.getSource();

                if (source instanceof ImageView)
                {
                    DisplayItem displayItem = ((ImageView)source).getDisplayItem();

                    // Do nothing if unable to find a display item for the image view.
                    if ((displayItem == null || !displayItem.isImageDisplay()))
                    {
                        // The action is turned off whenever the selected view has no key image
                        // info. This applies whether the display item, the link or the info is
                        // missing.
                        setAutoCreateEnabled(false);
                        return;
                    }

                    KeyImageReference mapping = keyImageSource.getAnnotationModel().getKeyImageSeries().getLink(
                        displayItem.getImageId());

                    if (mapping == null)
                    {
                        setAutoCreateEnabled(false);
                        return;
                    }

                    if (!mapping.getKeyImageInfo().isPresent())
                    {
                        setAutoCreateEnabled(false);
                        return;
                    }

                    // When info exists, the selected key image's own stored flag decides the
                    // action state.
                    setAutoCreateEnabled(mapping.getKeyImageInfo().get().autoCreateEnabled);
                }
            }
        };
    }

    private void setAutoCreateEnabled(boolean autoCreateKeyImages)
    {
        keyImageSource.getActions().setAutoCreateEnabled(autoCreateKeyImages);
    }

    private final FrameCloseHandler createCloseHandler()
    {
        return new FrameCloseHandler()
        {
            @Override
            public void close(ViewingFrame frame)
            {
                if (frame.getSession() != null)
                {
                    // Unregistered both before and after closing the source. Each call is guarded
                    // because the frame may have no session.
                    frame.getSession().unregister(keyImageSource);
                }

                keyImageSource.close();

                if (frame.getSession() != null)
                {
                    frame.getSession().unregister(keyImageSource);
                    frame.getSession().getDatasetLoaderManager().removeLoadListener(noteListener);
                }
            }
        };
    }

    @Override
    public KeyImageSource getKeyImageSource()
    {
        return keyImageSource;
    }

    /* (non-Javadoc)
     * @see Viewer.KeyImage.KeyImageHandler#getClosingMetadata()
     */
    @Override
    public List<ClosingMetadata> getClosingMetadata()
    {
        // Passing false makes auto-creation finish on the EDT before the closing metadata is
        // collected, so auto-created key images are included.
        autoCreateKeyImages(false);
        return getKeyImageSource()
            .collectClosingMetadata(frame.getLoadLifetimeManager().getPatientContext(), new ArrayList<ClosingMetadata>());
    }

    /* (non-Javadoc)
     * @see Viewer.KeyImage.KeyImageHandler#close()
     */
    @Override
    public void close()
    {
        // Passing true queues auto-creation on the EDT instead of blocking, and shutdown is then
        // called straight away.
        autoCreateKeyImages(true);
        keyImageSource.shutdown();
    }

    /* (non-Javadoc)
     * @see Viewer.KeyImage.KeyImageHandler#addKeyImage()
     */
    @Override
    public void addKeyImage()
    {
        SeriesView seriesView = frame.getViewingArea().getSelection();
        // No key image is taken from a blank or still-loading display.
        if (seriesView.getDisplay().isBlank() || seriesView.getDisplay().isLoading())
        {
            return;
        }

        ImageView imageView = seriesView.getImageView();

        LoadedSeries imageViewSeries = imageView.getSeriesDisplay().getSeries();

        String selectedStudyInstanceUid = imageViewSeries.getStudy().getStudyInstanceUid();
        Viewer.Gui.Mainframe.FrameWindow viewingContext = imageView.getSeriesDisplay().getArea()
            .getFrame().getFrameWindow();

        // With auto-create on, any study other than the frame's current study conflicts. With it
        // off, a conflict only arises once the series holds images from another study.
        final boolean containsConflictingKeyImages;
        KeyImageSeries keyImageSeries = getKeyImageSource().getAnnotationModel().getKeyImageSeries();
        if (KeyImagePreferences.isAutoCreateEnabled(preferences))
        {
            // we must work with the current KEP study
            containsConflictingKeyImages = !selectedStudyInstanceUid.equals(frame.getStudyContext()
                .getCurrentStudy()
                .getStudyInstanceUid());
        }
        else
        {
            // In non-kep mode, the add key image functionality works in the same way as it does in
            // a multi-study scenario; i.e. the last study that got annotations is the current study.
            containsConflictingKeyImages = !keyImageSeries.isEmpty()
                && !selectedStudyInstanceUid.equals(keyImageSeries.getStudyInstanceUid());
        }

        if (containsConflictingKeyImages)
        {
            messageDialogs.showMessage(viewingContext,
                KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImages.MessageDialog.Message"),
                KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImages.MessageDialog.Title"),
                0);
            return;
        }

        String imageViewSeriesPatientId = imageViewSeries.getStudy().getPatient().getId();
        String currentLayoutPatientId = frame.getLoadLifetimeManager()
            .getPatientContext()
            .getPatientId();

        // Patient IDs are compared ignoring case.
        if (!imageViewSeriesPatientId.equalsIgnoreCase(currentLayoutPatientId))
        {
            String message = String
                .format(KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImage.MessageDialog.Message"),
                    imageViewSeriesPatientId,
                    currentLayoutPatientId);
            ViewerLog.notice(message);
            messageDialogs.showMessage(viewingContext,
                message,
                KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImage.MessageDialog.Title"),
                0);
            return;
        }

        // The dialog appears only for non-IMS users with auto-create on, and only while it has not
        // been switched off. It is shown before the snapshot is prepared.
        if (!frame.getSession().isImsUser() && KeyImagePreferences.isAutoCreateEnabled(preferences)
            && KeyImagePreferences.isAutoCreateDialogShown(preferences))
        {
            showAutoCreateDialog();
        }
        // The snapshot is prepared now, but the key image is added on a later EDT pass.
        imageView.prepareSnapshot();

        // Capture a snapshot of the current image.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                KeyImageSource.AnnotationModel model = getKeyImageSource().getAnnotationModel();
                int marked = model.getMarkedViews().size();
                model.addKeyImage(imageView);
                if (model.getMarkedViews().size() > marked)
                {
                    saveKeyImage(imageView, marked + 1);
                }
            }
        });
    }

    /**
     * Writes the key image note of the view (the image it shows and the part of it shown) into the
     * frame's key image series and stores it on the archive, off the event thread.
     */
    private void saveKeyImage(ImageView imageView, int instanceNumber)
    {
        final DicomObject note;
        try
        {
            if (keyImageOptions == null)
            {
                keyImageOptions = KeyImageDicomWriter.options(imageView.getDataset());
            }
            note = new KeyImageDicomWriter(keyImageOptions, new Date(), imageView.getSliceState(),
                ViewPaneUtilities.getViewBounds(imageView), true, instanceNumber).build();
        }
        catch (DicomException | RuntimeException e)
        {
            ViewerLog.error("Could not write the key image of " + imageView.getDataset().getSeriesInstanceUid(), e);
            return;
        }
        PacsAuthenticationRequest server = ViewerSession.createServerSession(frame.getSession());
        Thread upload = new Thread(() -> {
            DicomUploadClient client = new DicomUploadClient(server);
            try
            {
                client.upload(Collections.singletonList(note));
                if (client.getFailureCount() == 0)
                {
                    getKeyImageSource().getAnnotationModel().setSaved(imageView);
                }
                ViewerLog.info("Key image " + instanceNumber + " of series " + keyImageOptions.getSeriesInstanceUid()
                    + (client.getFailureCount() == 0 ? " saved" : " refused by the archive"));
            }
            catch (IOException | DicomException e)
            {
                ViewerLog.error("Could not save the key image", e);
            }
        }, "Key image upload");
        upload.setDaemon(true);
        upload.start();
    }

    private void showAutoCreateDialog()
    {
        String message = KeyImageMessages.getString("ViewerKeyImageController.AutoCreateKeyImages.MessageDialog.Message");
        String okButtonLabel = KeyImageMessages.getString("ViewerKeyImageController.AutoCreateKeyImages.MessageDialog.ExitOption");
        Object[] options = { okButtonLabel };

        boolean enable = false;

        String checkboxMessage = KeyImageMessages.getString("ViewerKeyImageController.AutoCreateKeyImages.MessageDialog.SelectionOption");
        List<String> choices = Lists.newArrayList(checkboxMessage);
        List<String> defaultSelection = new ArrayList<>();
        Set<String> selectedChoices = new HashSet<>();

        String title = KeyImageMessages.getString("ViewerKeyImageController.AutoCreateKeyImages.MessageDialog.Title");
        MultiMonitorOptionDialog.showCheckboxSelectionDialog(frame,
            title,
            message,
            choices,
            defaultSelection,
            selectedChoices,
            options,
            okButtonLabel);

        // Leaving the checkbox unticked stores true, so the dialog shows again next time. Ticking
        // it stores false.
        enable = selectedChoices.isEmpty();

        ViewerLog.info("Auto Create Key Images option 'Don't show me again' selected[" + !selectedChoices.isEmpty() + "]");

        // since we are doing the opposite, now negate the selected check box
        KeyImagePreferences.setAutoCreateDialogShown(preferences, enable);
    }

    private LayoutListener createLayoutListener()
    {
        return new LayoutListener()
        {
            @Override
            public void frameLayoutChangeStarted(Layout newLayout)
            {
                /* ignore, listens only to LayoutChanged event */
            }

            /**
             * This will be invoked when the current layout changes. We need to listen to this event to ensure that
             * we properly add any annotations that might be associated with KEP mode to the study tree.
             */
            @Override
            public void layoutChanged()
            {
                // A layout change waits for auto-creation to finish before returning.
                autoCreateKeyImages(false);
            }
        };
    }

    /**
     * Auto create any Key Images for images using the preferences.  This should be invoked either when a layout change occurs, or if the frame is shutting
     * down.  If the current layout change is invoked from somewhere else other than the EDT, it will wait synchronously for the attempt to auto create annotations to
     * be completed before resuming.
     *
     * This will conditionally do a few things:
     * 1.  Check to make sure that this is not an IMS user who doesn't have permissions to create annotations.
     * 2.  Check to make sure that autoCreateAnnotations is enabled in the preferences.
     * 3.  Check to make sure that there is an existing layout before iterating through the display items.
     */
    private void autoCreateKeyImages(boolean shouldInvokeLater)
    {
        // If we are an IMS user, don't do anything.
        if (frame.getSession().isImsUser())
        {
            return;
        }
        // Do nothing if auto key image creation is disabled.
        if (!KeyImagePreferences.isAutoCreateEnabled(preferences))
        {
            return;
        }
        if (frame.getViewingArea() == null)
        {
            return;
        }
        if (shouldInvokeLater)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    autoCreateForStudy();
                }
            });
        }
        else
        {
            // GUI information has to be read on the EDT, so wait there for the auto creation to finish.
            try
            {
                // Any Throwable is caught and logged so a failed auto-creation does not abort the
                // layout change or the closing metadata.
                EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        autoCreateForStudy();
                    }
                });
            }
            catch (Throwable e)
            {
                ViewerLog.error("Failed to auto create Key Images", e);
            }
        }
    }

    private void autoCreateForStudy()
    {
        StopWatch timer = new StopWatch().start();

        String patientId = frame.getLoadLifetimeManager().getPatientContext().getPatientId();
        try
        {
            Stream<SeriesView> displayItems = frame.getViewingArea()
                .getPanes()
                .stream();
            // Only items that match all of the following get a key image: current patient and
            // study, eligible, not a View3D display, editable, showing on screen, and not being
            // presented.
            displayItems.filter(AutoKeyImageHelper.forPatient(patientId))
                .filter(AutoKeyImageHelper.forStudy(frame.getStudyContext().getCurrentStudy()))
                .filter(AutoKeyImageHelper.eligible())
                .filter(e -> !(e.getDisplay() instanceof FoviaDisplay))
                .filter(e -> !e.getDisplay().isReadOnly())
                .filter(e -> e.isShowing())
                .filter(e -> !com.syrobex.viewer.presentation.PresentationFrameExtender
                    .getController(frame)
                    .isApplied(e))
                .forEach(e -> {
                    // Every item shares the one Graphics2D from findGraphics, which may be null.
                    AutoKeyImageHelper.createKeyImage(e,
                        getKeyImageSource().getAnnotationModel(),
                        frame::refresh, findGraphics(frame.getViewingArea()));
                });
        }
        finally
        {
            // The timing is logged even when creation throws.
            ViewerLog.info("Auto create Key Images for PatientID[" + patientId + "] StudyUID["
                + frame.getStudyContext().getCurrentStudy().getStudyInstanceUid() + "] took " + timer.getElapsedTime()
                + " ms");
        }
    }

    private Graphics2D findGraphics(ViewingArea view)
    {
        // Takes the first Graphics2D from any visible image view outside View3D displays. Returns
        // null when there is none.
        return view.getPanes()
            .stream()
            .filter(
                e -> !(e.getDisplay() instanceof FoviaDisplay))
            .filter(
                e -> e.isShowing())
            .map(
                e -> Lists.newArrayList(e.getImageViews()))
            .flatMap(
                Collection::stream)
            .map(e -> e.getGraphics())
            .filter(g -> g instanceof Graphics2D)
            .map(g -> (Graphics2D)g)
            .findFirst().orElse(null);
    }
}
