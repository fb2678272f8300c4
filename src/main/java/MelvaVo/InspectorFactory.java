package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.SeriesSelector;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.Load.LocalStorage;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesTypes;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Static helpers that build DatasetInspector lists from studies, loaded series, series headers or
 * DicomObject suppliers, skipping datasets whose SOP class matches the excluded one.
 */
public class InspectorFactory {

  /**
   * @return The determined MammographyView for the dataset.
   */
  public static MammographyView getMammographyView(DatasetInspector inspector) {
    ImageDicomValueAccessor accessor = inspector.getDicomValueAccessor();
    // Tomosynthesis datasets never fall back to the image series description; for other datasets
    // XRayDatasetType decides.
    return MammographyViewInspector.getMammographyView(accessor, MammographyViewInspector.isBreastTomosynthesis(accessor) ? false : XRayDatasetType.fallbackToImageSeriesDescription(inspector));
  }

  /**
   * Inspectors follow the order of the series that SeriesSelector returns for SeriesTypes.ALL; the
   * cache creates them.
   */
  public static List<DatasetInspector> inspectStudy(DatasetInspectorPrefetcher inspectorCache, Study study) {
    List<DatasetInspector> inspectors = Lists.newArrayList();
    Optional allSeriesTypes = Optional.of(SeriesTypes.ALL);
    SeriesSelector.findSeries(study.getSeries(), allSeriesTypes).stream().forEach(series -> inspectors.addAll(inspectorCache.getInspectors(series)));
    return inspectors;
  }

  /**
   * Returns a new {@link DatasetInspector} for the given {@link DicomObject}. The given DicomObject must be of a modality
   * that is known to be a pure image datatype (one of {@link Modality#isModalityWithImages}.
   * 
   * @param dataset - pure image dataset DicomObject to be inspected.
   * @throws IllegalArgumentException if the given DicomObject's {@code SeriesModality} is not a pure image datatype.
   */
  private static DatasetInspector createInspector(DicomObject dataset) {
    // Create a reference SeriesHeader Object to gain access to SeriesInfo
    DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(dataset));
    
    // The header wraps this one object, so its modality decides; the check runs before the
    // inspector is built, so a non-image object never gets one.
    if (!isImageModality(Modality.getInstance(header.getSeriesModality()))) {
      throw new IllegalArgumentException("Can only create dataset inspectors for DicomSeriesHeaders of image dataset modalities.");
    }
    
    // Use the first image.
    return new DatasetInspector(header, new ImageId(0));
  }

  /**
   * Returns an inspector for each dataset of a loaded image series whose SOP class is not excluded.
   * 
   * @param series
   * @return DatasetInspector instances
   */
  public static List<DatasetInspector> inspectDatasets(LoadedSeries series) {
    assert(!SeriesSelector.findSeries(series));
    
    // A series that is not loaded, or has no images, gives an empty list rather than an exception.
    if (!series.isLoaded() || !hasImages(series)) {
      return Collections.emptyList();
    }
    
    List<DatasetInspector> inspectors = Lists.newArrayList();
    for(int i = 0; i < series.getDatasetCount(); i++) {
      ImageDataset dataset = series.getDataset(i);
      
      // The exclusion check reads the dataset's own values through its type-specific accessor.
      ImageDicomValueAccessor accessor = dataset.getDatasetType().getValueAccessor(dataset.getContext());
      if (isNotExcludedClass(accessor)) {
        inspectors.add(new DatasetInspector(dataset));
      }
    }
    
    return CollectionUtilities.finalList(inspectors);
  }

  /**
   * Will return a list created from going over the images in the series and grouping them by SOP Instance UID if the
   * series contains Breast Tomosynthesis images. Otherwise, it'll define a DatasetInspector for each image in the series.
   * 
   * @param seriesInfo - Must be of modality that has images
   * @return the inspectors
   * @throws IllegalArgumentException - If the modality can't have images
   */
  public static List<DatasetInspector> inspectSeries(SeriesHeader seriesInfo) {
    // Unlike inspectImages, which returns an empty list, this throws for a modality without
    // images.
    if (!isImageModality(Modality.getInstance(seriesInfo.getSeriesModality()))) {
      throw new IllegalArgumentException("Can only create dataset inspectors for SeriesHeaders of image datasets");
    }

    // A single tomosynthesis image makes the whole series grouped by SOP Instance UID; otherwise
    // there is one inspector per image id, in image id order.
    return hasBreastTomosynthesis(seriesInfo) ? groupInspectorsBySopUid(seriesInfo) :
                                                CollectionUtilities.collect(seriesInfo.getImageIds(), createInspectorFunction(seriesInfo));

  }

  /**
   * Returns one {@link DatasetInspector} per SOP Instance UID, holding all images of that instance.
   */
  private static List<DatasetInspector> groupInspectorsBySopUid(SeriesHeader seriesInfo) {
    // Images under each UID keep series order; the order of the resulting inspectors follows the
    // multimap's key set, not image order.
    ArrayListMultimap<String, ImageId> imagesBySopUid = ArrayListMultimap.create();
    
    for (ImageId image : seriesInfo.getImageIds()) {
      imagesBySopUid.put(seriesInfo.getImageSopInstanceUid(image), image);
    }
    
    List<DatasetInspector> inspectors = Lists.newArrayList();
    for (String sopUid : imagesBySopUid.keySet()) {
      inspectors.add(new DatasetInspector(seriesInfo, imagesBySopUid.get(sopUid)));
    }
    
    return inspectors;
  }

  /**
   * True as soon as any image's element 62 value is recognised as tomosynthesis; a missing value
   * is passed as the empty default.
   */
  private static boolean hasBreastTomosynthesis(SeriesHeader seriesInfo) {
    for (ImageId image : seriesInfo.getImageIds()) {
      if (MammographyViewInspector.isBreastTomosynthesis(seriesInfo.getElementValueString(image, 62, ""))) {
        return true;
      }
    }
 
    return false;
  }

  private static Function<ImageId, DatasetInspector> createInspectorFunction(final SeriesHeader seriesInfo) {
   return new Function<ImageId, DatasetInspector>() {
     @Override
     public DatasetInspector apply(ImageId imageId) {
      return new DatasetInspector(seriesInfo, imageId);
     }
   };
  }

  /**
   * True unless the accessor's element 62 equals the UID that JdtUtil gives for 4177.
   */
  public static boolean isNotExcludedClass(DicomValueAccessor accessor) {
    return !hasSopClass(4177, accessor);
  }
  
  private static boolean hasSopClass(int expectedSopClass, DicomValueAccessor accessor) {
    return getSopClassUid(expectedSopClass).equals(accessor.getElementValue(62));
  }
  
  /**
   * Logs and returns an empty string instead of throwing, so a failed lookup never aborts
   * inspection.
   */
  private static String getSopClassUid(int sopClass) {
    try {
      return JdtUtil.getUid(sopClass);
    } catch (DicomException e) {
      DebugUtilities.printWarning("Cannot determine SOP Class UID for UID tag " + sopClass + ": " + e.getMessage());
      return "";
    }
  }


  public static List<DatasetInspector> inspectImages(LoadedSeries series) {
    // Non-image series give an empty list; datasets are read from local storage, not from the
    // loaded series.
    if (!isImageModality(series.getModality())) {
      return Collections.emptyList();
    }
    
    List<DicomObjectSupplier> suppliers = loadDicomObjectSuppliers(series);
    return InspectorFactory.inspectSuppliers(suppliers);
  }

  /**
   * Each supplier is queried once; createInspector can still throw IllegalArgumentException for a
   * non-image modality.
   */
  public static List<DatasetInspector> inspectSuppliers(List<DicomObjectSupplier> suppliers) {
    List<DatasetInspector> inspectors = Lists.newArrayList();
    for (DicomObjectSupplier supplier : suppliers) {
      DicomObject dcm = supplier.get();
      if (isNotExcludedClass(new DicomObjectValueAccessor(dcm))) {
        inspectors.add(createInspector(dcm));          
      }
    }
    return inspectors;
  }
  
  static boolean isImageModality(Modality modality) {
    return modality.isModalityWithImages();
  }

  /**
   * Key image series count as having images even when their modality has none.
   */
  public static boolean hasImages(LoadedSeries series) {
    return series.getModality().isModalityWithImages() ||
           series.getSeriesType() instanceof KeyImageSeriesType;
  }
  
  /**
   * Local only when the number of locally stored instances reaches the series' threshold; an
   * IOException counts as not local.
   */
  public static boolean isLocalStorage(LoadedSeries series) {
    String studyUid = series.getIdentity().getStudyInstanceUid();
    String seriesUid = series.getIdentity().getSeriesInstanceUid();
    
    try {
      int numInstances = LocalStorage.countLocalInstances(studyUid, seriesUid);
      return numInstances >= series.getLocalThreshold();
    } catch (IOException e) {
      DebugManager.getDefault().printWarning("Error determining if study is local storage: " + e.getMessage());
      return false;
    }
  }

  /**
   * Both failure kinds are logged with the study and series UIDs and yield an empty list, the same
   * result as a series with no local datasets.
   */
  private static List<DicomObjectSupplier> loadDicomObjectSuppliers(LoadedSeries series) {
    String studyUid = series.getIdentity().getStudyInstanceUid();
    String seriesUid = series.getIdentity().getSeriesInstanceUid();
    
    String errorMessage = "Unable to get DicomObjects for study: " + studyUid + ", series: " + seriesUid;
    try {
      return DefaultDicomObjectSupplier.transform(LocalStorage.getLocalDatasets(studyUid, seriesUid));
    } catch (IOException e) {
      DebugManager.getDefault().printException(errorMessage, e);
    } catch (DicomException e) {
      DebugManager.getDefault().printException(errorMessage, e);
    }

    return Collections.emptyList();
  }
}
