/*
 * Keeps one ThumbnailItem for each series that ThumbnailSeriesFinder finds in a loaded study,
 * keyed by ThumbnailKey in insertion order. Construction registers listeners for study changes and
 * series-image changes, then builds the items, restoring each one's image from the given
 * persistent IDs where one matches. On either event, any newly found series gets an item and the
 * source is refreshed; if none is new, each item is updated with the changed series UIDs. The
 * public accessors require the event dispatch thread. dispose unregisters both listeners and
 * disposes the items on that thread.
 */
package MelvaVo;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.SeriesImagesChangedEvent;
import Viewer.Event.StudyChangedEvent;
import Viewer.Imaging.Dataset.SeriesDataset;
import Viewer.Imaging.Dataset.SeriesIdentities;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.ThumbnailSeriesFinder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailSource;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

public class ThumbnailManager
{

    final LoadedSeries study;
    private final ThumbnailProvider thumbnailProvider;
    private final ThumbnailSource thumbnailSource;
    private final EventDispatcher eventDispatcher;
    private final EventListener studyListener;
    private final EventListener thumbnailListener;
    /**
     * Insertion order sets the order of the descriptors. Series found at construction come first,
     * and later additions are appended after them.
     */
    final Map<ThumbnailKey, ThumbnailItem> thumbnails = Maps.newLinkedHashMap();

    public ThumbnailManager(LoadedSeries study, ThumbnailProvider thumbnailProvider, ThumbnailSource thumbnailSource, 
                            EventDispatcher eventDispatcher, ImmutableMap<ThumbnailKey, PersistentImageId> imageIds)
    {
        // Runs before the null check, so a null study fails here with a NullPointerException from
        // the isInitialized call.
        Preconditions.checkState(study.isInitialized());
        this.study = Preconditions.checkNotNull(study);
        this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
        this.thumbnailSource = Preconditions.checkNotNull(thumbnailSource);
        this.eventDispatcher = Preconditions.checkNotNull(eventDispatcher);
        studyListener = createStudyListener();
        eventDispatcher.addListener(StudyChangedEvent.class, studyListener);
        thumbnailListener = createThumbnailListener();
        eventDispatcher.addListener(SeriesImagesChangedEvent.class, thumbnailListener);
        initThumbnails(imageIds);
    }

    private EventListener createStudyListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject event)
            {
                refreshThumbnails(((StudyChangedEvent) event).getSeriesInstanceUids());
            }
        };
    }

    private void refreshThumbnails(ImmutableList<String> updatedSeries)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // When any series was added, only the source is refreshed. In that case the existing items
        // are not given the updated UIDs.
        if (addMissingThumbnails())
        {
            thumbnailSource.refresh();
        } else
        {
            for (Iterator iterator = thumbnails.values().iterator(); iterator.hasNext(); ((ThumbnailItem)iterator.next()).update(updatedSeries)) { }
        }
    }

    /**
     * New items start with no chosen image. Entries are only ever added to the map, so an item
     * whose series no longer turns up is kept. Returns true when at least one item was added.
     */
    private boolean addMissingThumbnails()
    {
        boolean added = false;
        for (SeriesDataset series : ThumbnailSeriesFinder.findSeries(study))
        {
            ThumbnailKey thumbnailKey = thumbnailKey(series);
            if (!thumbnails.containsKey(thumbnailKey))
            {
                ThumbnailItem thumbnail = createThumbnail(thumbnailKey, series, Optional.<ImageId>absent());
                thumbnails.put(thumbnailKey, thumbnail);
                added = true;
            }
        }

        return added;
    }

    private EventListener createThumbnailListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject event)
            {
                refreshThumbnails(((SeriesImagesChangedEvent) event).getSeriesInstanceUids());
            }
        };
    }

    private void initThumbnails(ImmutableMap<ThumbnailKey, PersistentImageId> imageIds)
    {
        for (SeriesDataset series : ThumbnailSeriesFinder.findSeries(study))
        {
            ThumbnailKey thumbnailKey = thumbnailKey(series);
            // A key missing from imageIds is looked up as null. A null result from the lookup
            // becomes an absent Optional.
            ThumbnailItem thumbnail = createThumbnail(thumbnailKey, series, Optional.fromNullable(findImageId(imageIds.get(thumbnailKey), series)));
            thumbnails.put(thumbnailKey, thumbnail);
        }

    }

    private static ImageId findImageId(PersistentImageId persistentImageId, SeriesDataset series)
    {
        return series.getImages().findImageId(persistentImageId);
    }

    private ThumbnailItem createThumbnail(ThumbnailKey thumbnailKey, SeriesDataset series, Optional<ImageId> imageId)
    {
        return new ThumbnailItem(thumbnailKey, series, imageId, thumbnailProvider, thumbnailSource);
    }

    /**
     * addMissingThumbnails relies on this key to recognise series it already has.
     */
    private static ThumbnailKey thumbnailKey(SeriesDataset series)
    {
        return ThumbnailKey.of(SeriesIdentities.identify(series));
    }

    public ImmutableList<ThumbnailDescriptor> getThumbnailDescriptors()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        ImmutableList.Builder<ThumbnailDescriptor> builder = ImmutableList.builder();
        for (Iterator iterator = thumbnails.values().iterator(); iterator.hasNext(); builder.add(((ThumbnailItem)iterator.next()).getDescriptor())) { }
        return builder.build();
    }

    /**
     * An unknown key throws IllegalStateException rather than returning an absent Optional.
     */
    public Optional<ThumbnailImage> getThumbnailImage(ThumbnailKey thumbnailKey)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkState(thumbnails.containsKey(thumbnailKey));
        return thumbnails.get(thumbnailKey).getImage();
    }

    public void setImageIndex(ThumbnailKey thumbnailKey, int index)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkState(thumbnails.containsKey(thumbnailKey));
        thumbnails.get(thumbnailKey).setImageIndex(index);
    }

    /**
     * The listeners are removed at once on the calling thread, so later events no longer reach
     * refreshThumbnails. Disposing the items goes through invokeNowOrLater, which keeps map access
     * on the event thread like the public accessors.
     */
    public void dispose()
    {
        eventDispatcher.removeListener(StudyChangedEvent.class, studyListener);
        eventDispatcher.removeListener(SeriesImagesChangedEvent.class, thumbnailListener);
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run()
            {
                for (Iterator iterator = thumbnails.values().iterator(); iterator.hasNext(); ((ThumbnailItem)iterator.next()).dispose()) { }
            }
        });
    }



}
