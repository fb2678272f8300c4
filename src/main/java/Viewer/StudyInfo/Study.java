package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.DatasetResolver;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyTimelineEntry;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSourceFile;
import com.syrobex.worklist.integration.OrderId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One study of a patient as loaded in the viewer: its identity and header values (taken from the
 * first series header given to it) and the series that belong to it.
 */
public class Study implements Comparable<Study> {
    private final StudyKey studyKey;
    private final SeriesHeader header;
    private final List<LoadedSeries> series = new CopyOnWriteArrayList<LoadedSeries>();
    private final List<DataSourceFile> files = new CopyOnWriteArrayList<DataSourceFile>();
    private final DatasetResolver resolver = new DatasetResolver(this);
    private final StudyHeader studyHeader = new StudyHeader();
    private final PatientInfo patient;
    private volatile OrderId orderId;
    private final FileSet fileSet = new FileSet();

    public Study(SeriesHeader header) {
        this.header = header;
        this.studyKey = new StudyKey(header.getStudyInstanceUid());
        this.patient = new PatientInfo(header.getPatientId(), header.getPatientName(), header.getPatientBirthDate(),
                header.getPatientSex());
    }

    /** One-line description for logs. */
    public static String describe(Study study) {
        if (study == null) {
            return "(no study)";
        }
        return "Study[Acc " + study.getAccessionNumber() + ", Pid " + study.getPatient().getId() + ", "
                + study.getStudyDate() + ", " + study.getStudyInstanceUid() + "]";
    }

    void addSeries(LoadedSeries newSeries) {
        if (!series.contains(newSeries)) {
            series.add(newSeries);
        }
    }

    void removeSeries(LoadedSeries oldSeries) {
        series.remove(oldSeries);
    }

    public void addFile(DataSourceFile file) {
        files.add(file);
    }

    /** The series in study order: by series number, then description. */
    public List<LoadedSeries> getSeries() {
        List<LoadedSeries> ordered = new ArrayList<>(series);
        ordered.sort(new SeriesComparator(() -> false));
        return Collections.unmodifiableList(ordered);
    }

    /** The datasets of all series, in series order. */
    public List<ImageDataset> getDatasets() {
        List<ImageDataset> result = new ArrayList<ImageDataset>();
        for (LoadedSeries s : series) {
            for (int i = 0; i < s.getDatasetCount(); i++) {
                result.add(s.getDataset(i));
            }
        }
        return result;
    }

    public List<DataSourceFile> getFiles() {
        return new ArrayList<DataSourceFile>(files);
    }

    public SeriesHeader getSeriesHeader() {
        return header;
    }

    public StudyHeader getHeader() {
        return studyHeader;
    }

    public FileSet getFileSet() {
        return fileSet;
    }

    /**
     * The order the study was set to, else the order its header names (patient, accession number
     * and study instance UID).
     */
    public OrderId getOrderId() {
        OrderId set = orderId;
        return set != null ? set : new StudyTimelineEntry(this);
    }

    public void setOrderId(OrderId orderId) {
        this.orderId = orderId;
    }

    /** The archive site the study came from, as its DICOM objects name it. */
    public Server getServer() {
        return new Server(header);
    }

    public StudyKey getStudyKey() {
        return studyKey;
    }

    public DatasetResolver getResolver() {
        return resolver;
    }

    public String getStudyInstanceUid() {
        return studyKey.getStudyInstanceUid();
    }

    public String getStudyUid() {
        return getStudyInstanceUid();
    }

    public String getInstanceUid() {
        return getStudyInstanceUid();
    }

    public String getId() {
        return getStudyInstanceUid();
    }

    /**
     * The Study ID of the DICOM objects: a search-result header carries none, so it is read from the
     * first series whose images are loaded, else from the study's own header.
     */
    public String getStudyId() {
        return getLoadedHeader().getStudyId();
    }

    /**
     * The header of the first series whose images are loaded, which holds the values of the DICOM
     * objects; else the study's own header.
     */
    public SeriesHeader getLoadedHeader() {
        for (LoadedSeries s : getSeries()) {
            if (s.getHeader().getNumberOfImages() > 0) {
                return s.getHeader();
            }
        }
        return header;
    }

    public String getStudyIdentifier() {
        return getStudyId();
    }

    public String getAccessionNumber() {
        return header.getStudyAccessionNumber();
    }

    public String getDescription() {
        return header.getStudyDescription();
    }

    public String getStudyDescription() {
        return header.getStudyDescription();
    }

    public String getStudyDate() {
        return header.getStudyDate();
    }

    /** Study date and time, or null when the header has no valid date. */
    public Date getDate() {
        String date = header.getStudyDate();
        if (date == null || date.trim().length() < 8) {
            return null;
        }
        String time = header.getStudyTime();
        String digits = date.trim().replace(".", "").substring(0, 8);
        String timeDigits = time == null ? "" : time.trim().replace(":", "");
        try {
            if (timeDigits.length() >= 6) {
                return new SimpleDateFormat("yyyyMMddHHmmss").parse(digits + timeDigits.substring(0, 6));
            }
            return new SimpleDateFormat("yyyyMMdd").parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }

    public PatientInfo getPatient() {
        return patient;
    }

    public PatientId getPatientId() {
        return new PatientId(patient.getId());
    }

    /** The modalities of the series, each once, in series order. */
    public Set<Modality> getModalities() {
        Set<Modality> modalities = new LinkedHashSet<Modality>();
        for (LoadedSeries s : series) {
            modalities.add(s.getModality());
        }
        if (modalities.isEmpty()) {
            modalities.add(Modality.getInstance(header.getSeriesModality()));
        }
        return modalities;
    }

    public Set<LogicalModality> getLogicalModalities() {
        Set<LogicalModality> result = new LinkedHashSet<LogicalModality>();
        for (Modality modality : getModalities()) {
            result.add(ModalityConverter.toLogicalModality(modality));
        }
        return result;
    }

    public LogicalModality getLogicalModality() {
        return LogicalModality.fromModalities(getModalities());
    }

    public LogicalModality getModality() {
        return getLogicalModality();
    }

    /** Percentage of the study's images that are loaded. */
    public int getCompletionPercent() {
        int total = 0;
        int loaded = 0;
        for (LoadedSeries s : series) {
            total += s.getImageCount();
            loaded += s.getLoadedImageCount();
        }
        return total == 0 ? 100 : (int) (100L * loaded / total);
    }

    /** Newest study first; undated studies last. */
    @Override
    public int compareTo(Study other) {
        Date a = getDate();
        Date b = other.getDate();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return b.compareTo(a);
    }

    @Override
    public String toString() {
        return describe(this);
    }

    /** Patient demographics of the study. */
    public static final class PatientInfo {
        private final String id;
        private final String name;
        private final String birthDate;
        private final String sex;

        PatientInfo(String id, String name, String birthDate, String sex) {
            this.id = id;
            this.name = name;
            this.birthDate = birthDate;
            this.sex = sex;
        }

        public String getId() {
            return id;
        }

        public String getPatientId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getSex() {
            return sex;
        }
    }

    /** The archive file set the study is stored in (0 until the archive says). */
    public static final class FileSet {
        private volatile int fileSetId;

        public int getFileSetId() {
            return fileSetId;
        }

        public void setFileSetId(int fileSetId) {
            this.fileSetId = fileSetId;
        }
    }

    /** Order-level values of the study, filled in from the worklist order when it is known. */
    public static final class StudyHeader {
        private final RequestedProcedure requestedProcedure = new RequestedProcedure();

        public RequestedProcedure getRequestedProcedure() {
            return requestedProcedure;
        }
    }

    /** The requested procedure the study was acquired for. */
    public static final class RequestedProcedure {
        private volatile String requestedProcedureId;

        public String getRequestedProcedureId() {
            return requestedProcedureId;
        }

        public void setRequestedProcedureId(String requestedProcedureId) {
            this.requestedProcedureId = requestedProcedureId;
        }
    }

    /** The archive site of a study: the postfix the archive appends to the study's identifiers. */
    public static final class Server {
        private final SeriesHeader header;

        Server(SeriesHeader header) {
            this.header = header;
        }

        /** The site postfix of the study's first DICOM object; empty when it names none. */
        public String getPostfix() {
            if (header instanceof DicomSeriesHeader) {
                for (DicomObject object : ((DicomSeriesHeader) header).getDicomObjects()) {
                    try {
                        String postfix = PrivateElement.getImsPostFix(object);
                        return postfix == null ? "" : postfix;
                    } catch (DicomException e) {
                        return "";
                    }
                }
            }
            return "";
        }
    }
}
