package MelvaVo;

import Viewer.Imaging.Dataset.SeriesDataset;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.thumbnails.provider.SeriesThumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.ThumbnailSource;

import java.util.List;

/**
 * The thumbnail of one series: its label and image count, and the image of the series chosen to
 * show, drawn by the thumbnail provider. Used on the event dispatch thread.
 */
class ThumbnailItem {

    private final ThumbnailKey key;
    private final SeriesDataset series;
    private final ThumbnailProvider provider;
    private final ThumbnailSource source;
    private int imageIndex;
    private boolean disposed;

    ThumbnailItem(ThumbnailKey key, SeriesDataset series, Optional<ImageId> imageId, ThumbnailProvider provider,
                  ThumbnailSource source) {
        this.key = key;
        this.series = series;
        this.provider = provider;
        this.source = source;
        if (imageId.isPresent()) {
            List<ImageId> ids = series.getImages().getImageIds();
            imageIndex = Math.max(0, ids.indexOf(imageId.get()));
            if (imageIndex > 0) {
                provider.onThumbnailUpdate(key, imageIndex);
            }
        }
    }

    /** Redraws the thumbnail when its series is among those that changed. */
    void update(ImmutableList<String> updatedSeriesUids) {
        if (!disposed && updatedSeriesUids.contains(series.getImages().getSeriesInstanceUid())) {
            provider.onThumbnailUpdate(key, imageIndex);
            source.refresh();
        }
    }

    ThumbnailDescriptor getDescriptor() {
        return new ThumbnailDescriptor(key, series.getSeries().getDescription(), series.getImages().getNumberOfImages());
    }

    /** The drawn image, absent while the provider has not drawn it yet. */
    Optional<ThumbnailImage> getImage() {
        if (disposed) {
            return Optional.absent();
        }
        Optional<SeriesThumbnail> thumbnail = provider.findThumbnail(key);
        return thumbnail.isPresent() ? Optional.fromNullable(thumbnail.get().getImage()) : Optional.<ThumbnailImage>absent();
    }

    /** Shows the image at that index of the series instead. */
    void setImageIndex(int index) {
        imageIndex = index;
        provider.onThumbnailUpdate(key, index);
        source.refresh();
    }

    void dispose() {
        disposed = true;
    }
}
