package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import Viewer.Gui.Mainframe.SeriesFilter;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.SeriesFilterType;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Utility operations for {@link RealizedStep}.
 */
public final class RealizedStepUtils {
	/**
	 * Filters the empty views from a collection of view descriptions.
	 *
	 * @param allBasicViews the views to filter
	 * @return the non-empty views
	 */
	public static List<ViewDescription> filterEmptyViews(Collection<ViewDescription> allBasicViews) {
		return allBasicViews.stream().filter(viewDescription -> !isEmptyView(viewDescription)).collect(Collectors.toList());
	}

	/**
	 * Returns whether or not the given view description is an empty view.
	 *
	 * @param viewDescription the view description to check
	 * @return true iff the view is an empty view
	 */
	public static boolean isEmptyView(ViewDescription viewDescription) {
		return EmptyDatasetType.INSTANCE.equals(viewDescription.getDatasetType());
	}

	/**
	 * Returns whether or not the given view description is an any view.
	 *
	 * @param viewDescription the view description to check
	 * @return true iff the view is an any view
	 */
	public static boolean isAnyView(ViewDescription viewDescription) {
		return viewDescription.getDatasetType().isAny();
	}

	/**
	 * Gets all view descriptions for a collection of monitor layouts.
	 *
	 * @param seriesLayouts the monitor layouts to extract view descriptions of
	 * @return the view descriptions
	 */
	public static List<ViewDescription> getViewDescriptions(List<MonitorLayout> seriesLayouts) {
		return seriesLayouts.stream().map(MonitorLayout::getViewDescriptions).
				flatMap(List::stream).collect(Collectors.toList());
	}

	/**
	 * If the supplied protocol step has the {@link StepOption#SINGLE_MONITOR SINGLE_MONITOR}
	 * step option, then the number of monitor layouts that can be displayed for a realized
	 * step of this protocol step is reduced to 1 (i.e., the first monitor).
	 * <p>
	 * Otherwise, all of this protocol step's monitor layouts are meant to be displayed side-by-side.
	 *
	 * @param protocolStep the protocol step
	 * @return the monitor layouts
	 */
	public static List<MonitorLayout> getMonitorLayouts(BasicProtocolStep protocolStep) {
		if (protocolStep.getStepOptions().contains(StepOption.SINGLE_MONITOR)) {
			// Only the first layout is kept. This throws IndexOutOfBoundsException if the step has
			// no layouts.
			return Lists.newArrayList(protocolStep.getMonitorLayouts().get(0));
		} else {
			return protocolStep.getMonitorLayouts();
		}
	}

	/**
	 * Returns all datasets for given studies
	 *
	 * @param studies a list of studies
	 * @return a list of datasets of all studies
	 */
	public static List<ImageDataset> getDatasets(List<Study> studies) {
		return studies.stream().map(RealizedStepUtils::getDatasets)
				.flatMap(List::stream).collect(Collectors.toList());
	}

	/**
	 * Returns all the datasets for given study
	 * 
	 * @param study a Study object
	 * @return a list of datasets of the study
	 */
	public static List<ImageDataset> getDatasets(Study study) {
		if (study == null) {
			return new ArrayList<>();
		}

		List<LoadedSeries> allSeries = study.getSeries();

		return getDatasetsFromSeriesExcludingTransient(allSeries);
	}

	/**
	 * Returns all the datasets for a given list of series, except for transient series.
	 * 
	 * @param allSeries a list of {@link LoadedSeries}
	 * @return a list of {@link ImageDataset} of the supplied series, except for transient series.
	 */
	public static List<ImageDataset> getDatasetsFromSeriesExcludingTransient(List<LoadedSeries> allSeries) {
		// Transient series are left out before any datasets are collected.
		Collection<LoadedSeries> filteredSeries = SeriesFilter.filter(allSeries, Optional.of(SeriesFilterType.TRANSIENT));

		return getDatasetsFromAllSeries(filteredSeries);
	}

	/**
	 * Returns a filtered set of datasets for a collection of series.
	 *
     * @param allSeries a list of {@link LoadedSeries}
	 * @return the datasets
	 */
	public static List<ImageDataset> getDatasetsFromAllSeries(Collection<LoadedSeries> allSeries) {
		return allSeries.stream().map(RealizedStepUtils::getDatasets)
                .flatMap(List::stream).collect(Collectors.toList());
	}

	/**
	 * Returns the datasets of a loaded series, except those of excluded classes.
	 *
	 * @param series a {@link LoadedSeries}
	 * @return a list of {@link ImageDataset}s of a series
	 */
	public static List<ImageDataset> getDatasets(LoadedSeries series) {
		// A series that is not loaded contributes no datasets.
		if (series == null || !series.isLoaded()) {
			return new ArrayList<>();
		}

		// One dataset per image index, from 0 to getImageCount() - 1. Datasets of excluded classes
		// are then dropped.
		List<ImageDataset> seriesDatasets = IntStream.range(0, series.getImageCount()).
				mapToObj(series::getDataset).collect(Collectors.toList());
		return seriesDatasets.stream().filter(dataset -> InspectorFactory
				.isNotExcludedClass(dataset.getDicomObject().getValueAccessor(dataset.getIndex()))).
				collect(Collectors.toList());
	}

	/**
	 * Identifies which instance of a repeated mammography view in the study this dataset corresponds to.
	 *
	 * @param dataset to be evaluated
	 * @return a pair, of which the first is the index and the
	 *          second is the number of matching views in the study
	 */
	public static Pair<Integer, Integer> getRepeatedMammographyViewCount(ImageDataset dataset) {
        int index = 1;
        int numberOfViews = 1;

        MammographyView mammographyView = InspectorFactory.getMammographyView(new DatasetInspector(dataset));

        // An unknown view code is never counted as repeated.
        if (mammographyView.getViewCode() == MammographyViewCode.UNKNOWN) {
            return Pair.newPair(1, 1);
        }

        List<ImageDataset> allDatasets = getAllStudyDatasets(dataset.getSeries());
        // Study order decides the index, and the dataset is found by identity. For example, with
        // three LCC datasets where this one is second, the result is (2, 3). A dataset not found
        // in the study keeps index 1.
        for (ImageDataset ds : allDatasets) {
            if (ds == dataset) {
                index = numberOfViews;
            } else {
                MammographyView currentView = InspectorFactory.getMammographyView(new DatasetInspector(ds));
                if (mammographyView.equals(currentView)) {
                    numberOfViews++;
                }
            }
        }
        return Pair.newPair(index, numberOfViews);
    }

	/**
	 * Returns the next available mammography view of the current image if the same type of
	 * mammography view (ex.LCC, RMLO, etc) is present elsewhere in its study.
	 *
	 * @param selectedImage we're trying to display other series of
	 * @return dataset of the next available mammography view. Returns null if none available
	 */
	public static ImageDataset getNextRepeatedMammographyView(ImageDataset selectedImage) {
        // Return the first matching view acquired after the selected one,
        // otherwise the first matching view found.

        MammographyView currentMammographyView = InspectorFactory.getMammographyView(new DatasetInspector(selectedImage));

        // get the datasets of the study of the selected image
        List<ImageDataset> allDatasets = getAllStudyDatasets(selectedImage.getSeries());

        long selectedTime = selectedImage.getAcquisitionTime();

        ImageDataset nextBeforeTimeImage = null;
        // Walks the study in order. The first same-view dataset with a strictly later acquisition
        // time wins, even if another later one is closer in time.
        for (ImageDataset ds : allDatasets) {
            if (ds == selectedImage) {
                continue;
            }

            MammographyView candidateMammographyView = InspectorFactory.getMammographyView(new DatasetInspector(ds));

            if (currentMammographyView.equals(candidateMammographyView)) {
                if (nextBeforeTimeImage == null) {
                    // keep the first match as a fallback
                    nextBeforeTimeImage = ds;
                }

                long candidateTime = ds.getAcquisitionInfo().getTime();
                if (candidateTime > selectedTime) {
                    // we're after the selected dataset - just return it
                    return ds;
                }
            }
        }

        // Falls back to the first same-view dataset in study order. The result is null when no
        // other dataset shares the view.
        return nextBeforeTimeImage; // may be null
    }

	/**
	 * Returns the datasets of the study containing the given series.
	 *
	 * @param series the series of the current image
	 * @return all available datasets
	 */
	private static List<ImageDataset> getAllStudyDatasets(LoadedSeries series) {
        // A null series yields an empty list, so both mammography lookups see no other datasets.
        if (series == null) {
            return new ArrayList<>();
        }

        return getDatasets(series.getStudy());
    }

	private RealizedStepUtils() { }
}
