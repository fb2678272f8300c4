package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.File;
import java.io.IOException;

// interface to retrieve studies from an external location
public interface StudyFetcher
{
  /**
   * Retrieves the given series from an external location, returning the
   * resulting images in the given directory.
   * 
   * @param series
   *          the series to retrieve
   * @param target
   *          the target directory to contain the retrieved images
   * @return a provider for the retrieved images
   * @throws DicomException
   *           if an error occurs getting the DICOM data
   * @throws IOException
   *           if an error occurs saving or reading the DICOM data
   */
  DicomObjectProvider retrieve(LoadedSeries series, File target) throws DicomException, IOException;
}
