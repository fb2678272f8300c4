/*
 * Stands in for a series that has never been loaded: it offers no thumbnails, finds none, ignores
 * thumbnail updates, and rejects refresh and dataset creation. The constructor subscribes the
 * inherited listener to the change notifier. reload(false) prepares the reload and then asks the
 * loader to load the series, and cancel() ends the subscription.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.WorklistBackend;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.Cancellable;

public class UnloadedSeriesThumbnailProvider extends ThumbnailProvider {
   private static final String LOADING_LABEL = "Loading Dataset";
   private final SeriesLoader loader;
   private final Cancellable subscription;

   public UnloadedSeriesThumbnailProvider(WorklistBackend<WorklistEntry> worklistBackend, WorklistMaster worklistMaster, Viewer.StudyInfo.LoadedSeries series, ThumbnailChangeNotifier changeNotifier, SeriesLoader loader) {
      super(worklistBackend, worklistMaster, series);
      this.loader = loader;
      // The subscription handle is kept so cancel() can detach this provider's listener from the
      // change notifier.
      this.subscription = changeNotifier.subscribe(this.getListener());
   }

   @Override
   public String getLoadingLabel() {
      // Returns the literal rather than LOADING_LABEL; both hold the same text, so a change to one
      // alone makes them differ.
      return "Loading Dataset";
   }

   @Override
   public ImmutableList<ThumbnailDescriptor> getThumbnails() {
      return ImmutableList.of();
   }

   @Override
   public Optional<SeriesThumbnail> findThumbnail(ThumbnailKey key) {
      return Optional.absent();
   }

   @Override
   public void onThumbnailUpdate(ThumbnailKey key, int index) {
   }

   @Override
   public void reload(boolean invalidate) {
      // reload(true) throws IllegalArgumentException because there is no loaded data to
      // invalidate; only reload(false) starts a load.
      Preconditions.checkArgument(!invalidate, "Should not be possible to reload a series that has never been loaded.");
      this.prepareReload();
      this.loader.load();
   }

   @Override
   public void refresh() {
      throw new IllegalStateException("Should not be possible to refresh a series that has never been loaded.");
   }

   @Override
   public void createDataset(Viewer.Imaging.Dataset.ImageDataset dataSet) {
      throw new IllegalStateException("Should not be possible to have a Dataset created for a series that has never been loaded.");
   }

   @Override
   public void cancel() {
      this.subscription.cancel();
   }
}
