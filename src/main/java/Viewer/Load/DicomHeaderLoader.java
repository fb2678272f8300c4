package Viewer.Load;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.DataSourceFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a series header from DICOM files of a data source (a folder, disc or drop).
 */
public final class DicomHeaderLoader {
    private DicomHeaderLoader() {
    }

    /** Header of the file's series: every DICOM file of its folder (or the file alone). */
    public static DicomSeriesHeader loadSeriesHeader(ViewerSession session, DataSourceFile dataFile,
            DicomObjectSupplierListProducer producer) throws DicomException, IOException {
        File file = dataFile.getFile();
        List<File> files = new ArrayList<File>();
        if (file.isDirectory()) {
            files.addAll(LocalStorage.listFiles(file));
        } else {
            files.add(file);
        }
        List<DicomObjectSupplier> suppliers = new ArrayList<DicomObjectSupplier>();
        for (File f : files) {
            suppliers.add(producer.produce(ReportLoader.readFile(f)));
        }
        return new DicomSeriesHeader(suppliers, false, true);
    }
}
