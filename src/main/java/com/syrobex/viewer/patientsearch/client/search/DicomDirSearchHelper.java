/*
 * Reads a DICOMDIR's patient, study and series records into StudyResultEntry objects for the
 * search results. buildStudyList walks each patient's studies and calls buildStudy. buildStudy
 * fills a study attribute map, builds one series map per child record through buildSeriesMap, and
 * merges their modalities into one sorted study value. It then links a SeriesRow per series to the
 * new entry. A missing required value aborts with an exception, while optional values fall back to
 * empty strings or defaults, and series fields missing from the directory are read from the file
 * of the series' first child record.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DateUtilities.DateUtilities;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.SeriesStatus;
import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.logging.DebugManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helper for DICOMDIR searches.
 */

public class DicomDirSearchHelper
{
	
	private static final String EMPTY_STRING = "";
	
	/**
	 * One shared formatter is used for every study and series date-time string, giving minute
	 * precision.
	 */
	private static final SimpleDateFormat s_dateTimeFormat = new SimpleDateFormat
		("yyyy/MM/dd HH:mm");
	
	public static List buildStudyList(DicomDir dicomDir)
		throws IOException, DicomException
	{
		// Produces one entry per study in directory order. A patient with no studies adds nothing.
		List studyList = new ArrayList();

		List patientRecords = dicomDir.getPatientRecords();
		for (Iterator i = patientRecords.iterator(); i.hasNext(); ) {
			DicomDir.PatientRecord patientRecord = 
				(DicomDir.PatientRecord)i.next();
			List studyRecords = patientRecord.getChildren();
			for (Iterator j = studyRecords.iterator(); j.hasNext(); ) {
				DicomDir.StudyRecord studyRecord = 
					(DicomDir.StudyRecord)j.next();
				StudyResultEntry studyEntry = 
					buildStudy(dicomDir, patientRecord, studyRecord);
				studyList.add(studyEntry);
			}
		}
		return studyList;
	}

	/**
	 * @param d The DicomObject
	 * @param dElem The DDict element
	 * @return the value that is stored for the element
	 * @throws MissingRequiredDicomValueException
	 */
	public static Object getRequiredValue(DicomObject d, int dElem) throws
			MissingRequiredDicomValueException {
		// Only a null result counts as missing.
		Object retVal = d.get(dElem);
		if (retVal == null) {
			throw new MissingRequiredDicomValueException("Missing required" +
					" Dicom value: DDict enum - " + DDict.getDescription(dElem), dElem);
		} else {
			return retVal;
		}
	}

	public static String getStringOrEmpty(DicomObject obj, int tag) throws DicomException {
		// Used for optional text fields, so callers never receive null.
		String retVal = obj.getS(tag);
		if (retVal == null) {
			return EMPTY_STRING;
		} else {
			return retVal;
		}
	}

	public static StudyResultEntry buildStudy (DicomDir dicomDir,
			DicomDir.PatientRecord patientRecord, DicomDir.StudyRecord studyRecord) throws DicomException
	{
		// The date is optional here. A null date makes formatStudyDateTime return null, and an
		// empty placeholder is used below.
		DDate oStuDate = (DDate)studyRecord.getDicomObject().get(64);
		String oStuTime = getStringOrEmpty(studyRecord.getDicomObject(), 70);
		// The study instance UID is the one required study value. It also seeds a patient id when
		// the record has none.
		String oStuInsUID = (String)getRequiredValue(studyRecord.getDicomObject(),
			425);
		String oStuDescription = getStringOrEmpty(studyRecord.getDicomObject(),
				95);
		String oAccNum = getStringOrEmpty(studyRecord.getDicomObject(),
				77);

		Map studyAttrs = new HashMap();

		// Counts every child record of the study, whatever its type.
		int seriesCount = studyRecord.getNumberOfChildren();

		String patientId = patientRecord.getPatientId();
		if (StringCheck.isStringBlank(patientId)) {
			// A blank patient id is replaced by one derived from the study UID, and the same id is
			// put on each series map below.
			patientId = DicomUtils.generatePatientId(oStuInsUID);
		}

		studyAttrs.put("PatID", patientId);
		studyAttrs.put("StuInsUID", oStuInsUID);
		studyAttrs.put("Ser%", String.valueOf(seriesCount));
		studyAttrs.put("PName",
				formatPersonName(patientRecord.getPatientName()));
		studyAttrs.put("AccNum", oAccNum);

		String studyDate = formatStudyDateTime(oStuDate, oStuTime);
		if (studyDate == null)
		{
			DebugManager.getDefault().printWarning("Unable to parse study date and time in DICOMDIR. "
						+ "Date: [" + oStuDate + "], Time: [" + oStuTime + "].  Using placeholder [].");
			studyDate = EMPTY_STRING;
		}
		studyAttrs.put("StuDate", studyDate);
		studyAttrs.put("StuDes", oStuDescription);
		studyAttrs.put("Status",
				SeriesStatus.AVAILABLE);
		
		// Modalities of all series in the study
		Set modalitySet = new TreeSet();
		
		List seriesAttrsList = new ArrayList();
		// Series maps are built before the entry exists, so the aggregated modality is already in
		// studyAttrs when the entry is constructed. Each SeriesRow is then linked to that entry.
		for (Iterator i = studyRecord.getChildren().iterator(); i.hasNext(); ) {
			DicomDir.SeriesRecord seriesRecord = 
				(DicomDir.SeriesRecord)i.next();
			Map seriesAttrs = buildSeriesMap(dicomDir, seriesRecord);
			// buildSeriesMap requires a modality, so no null reaches the TreeSet, which sorts and
			// removes duplicates. Series of MG, MG and CR leave the set {CR, MG}.
			modalitySet.add(seriesAttrs.get("Mod"));
			
			seriesAttrs.put("PatID", patientId);
			seriesAttrs.put("PName", 
				formatPersonName(patientRecord.getPatientName()));
			
			seriesAttrsList.add(seriesAttrs);
		}
		
		// Aggregate series modalities
		if (modalitySet.size()>0){
			// A study with no series gets no Mod entry at all.
			studyAttrs.put("Mod",
					StudyResultEntry.formatModalities(modalitySet));
		}
		
		StudyResultEntry studyEntry = 
			new StudyResultEntry(studyAttrs);

		for (Iterator i = seriesAttrsList.iterator(); i.hasNext(); ) {
			SeriesRow entry = 
				new SeriesRow((Map)i.next(), studyEntry);
			studyEntry.addSeries(entry);
		}
		
		return studyEntry;
	}

	private static Map buildSeriesMap(DicomDir dicomDir,
		DicomDir.SeriesRecord sr) throws MissingRequiredDicomValueException {
		// The series UID and modality are required and throw when missing. Description, date-time
		// and number are optional.
		String oSerIUID = (String)getRequiredValue(sr.getDicomObject(),
				426);

		Map seriesAttrs = new HashMap();
		seriesAttrs.put("Mod",
				getRequiredValue(sr.getDicomObject(), 81));
		seriesAttrs.put("SerInsUID", oSerIUID);
		seriesAttrs.put("Image%",
				String.valueOf(countImages(sr)));
		seriesAttrs.put("Status",
				SeriesStatus.AVAILABLE);
		
		// These three may be absent from the directory record. The first child's file is read only
		// when at least one of them is missing.
		Integer oSerNum = (Integer)sr.getDicomObject().get(428);
		String oSerDescription = (String)sr.getDicomObject().get(97);
		String oSeriesDateTime = formatSeriesDateTime(sr.getDicomObject());

		if (oSerDescription == null || oSeriesDateTime == null || oSerNum == null) {
			// We have a few of the fields missing, look in a child image
			// to get the missing fields
			DicomObject stored = null;
			try {
				// Only the gaps are filled, and any value the directory record already had is
				// kept.
				stored = readDicomObject(dicomDir, sr.getChild(0));
				if (oSerDescription == null) {
					oSerDescription = (String)stored.get(97);
				}
				if (oSeriesDateTime == null) {
					oSeriesDateTime = formatSeriesDateTime(stored);
				}
				if (oSerNum == null) {
					oSerNum = (Integer)stored.get(428);
				}
			} catch (DicomException e) {
				// Ignore
			} catch (IOException e) {
				// Ignore
			} catch (Exception e) {
				// Read and parse errors are dropped without logging, and only other exceptions are
				// logged. In both cases the defaults below apply.
				DebugManager.getDefault().printException("Error getting " +
						"series description, date/time, or number", e);
			}

			// Set to default values if value remains missing
			if (oSerDescription == null) {
				// The defaults are an empty description, an empty date-time and series number 1.
				oSerDescription = EMPTY_STRING;
			}
			if (oSeriesDateTime == null) {
				oSeriesDateTime = EMPTY_STRING;
			}
			if (oSerNum == null) {
				oSerNum = new Integer(1);
			}
		}

		seriesAttrs.put("SerNum",
			oSerNum.toString());
		seriesAttrs.put("SerDate", oSeriesDateTime);
		seriesAttrs.put("SerDes",
				oSerDescription);

		// The file list is built from every child record, not only image records.
		addSeriesLocation(seriesAttrs, dicomDir, sr, oSerIUID);

		return seriesAttrs;
	}

	/**
	 * @return number of image records in the series, plus the images referenced by its presentation records
	 */
	private static int countImages(DicomDir.SeriesRecord series) {
		// IMAGE records add one each, PRESENTATION records add their referenced image count, and
		// other record types add nothing. Three IMAGE records plus a PRESENTATION referencing two
		// images give 5.
		int imgCount = 0;
		for (int i = 0; i < series.getNumberOfChildren(); ++i) {
			DicomDir.DirectoryRecord direcRec = series.getChild(i);
			DicomObject obj = direcRec.getDicomObject();
			Object recordType = obj.get(48);
			if (recordType.equals("IMAGE")) {
				++imgCount;
			} else if (recordType.equals("PRESENTATION")) {
				imgCount += countReferencedImages(obj);
			}
		}

		return imgCount;
	}

	/**
	 * @param d The DicomObject to examine for the referenced images
	 * @return Number of images referenced by the presentation object
	 */
	private static int countReferencedImages(DicomObject d) {
		int refdImgCount = 0;

		Sequences sq = new Sequences(d);

		// Sums the nested sequence size in each item of the outer sequence. An item whose size
		// cannot be read is logged and counts as zero, and counting continues.
		for (int i=0 ; i<d.getSize(109) ; i++) {
			try {
				refdImgCount += sq.getSize(109, i, 113);
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Could not obtain size of Referenced Image Sequence for " +
					"series index " + i, e);
			}
		}

		return refdImgCount;
	}

	private static void addSeriesLocation(Map seriesAttrs, 
		DicomDir dicomDir, DicomDir.SeriesRecord sr, String seriesIUID)
	{
		List files = new ArrayList();
		// Paths resolve against the fileset root. Children with no referenced file are skipped,
		// and a bad path is logged and skipped, so the list can be shorter than the child count.
		for (int i = 0 ; i < sr.getNumberOfChildren(); i++) {
			DicomDir.DirectoryRecord childDR = sr.getChild(i);
			try {
				java.io.File childFile = childDR.getReferencedFile();
				if (childFile != null) {
					files.add(new java.io.File(dicomDir.getFilesetRoot(),
						childFile.getPath()));
				}
			} catch (DicomException e) {
				DebugManager.getDefault().printException("Invalid path name; skipping image file", e);
			}
		}
		seriesAttrs.put("SeriesLocation", new DicomDirSeriesLocation(seriesIUID, files));
	}

	static String formatStudyDateTime(DDate date, String time) {
		// Returns null when either part is missing or the pair cannot be parsed, and callers
		// choose their own placeholder.
		if (date == null || time == null) {
			return null;
		}
		java.util.Date asDate = DateUtilities.getDate(date.toDICOMString(), time);
		if (asDate == null) {
			return null;
		}

		return s_dateTimeFormat.format(asDate);
	}

	private static String formatSeriesDateTime(DicomObject obj) {
		// The series date and time reuse the study formatter and its null rules.
		return formatStudyDateTime((DDate)obj.get(65), (String)obj.get(71));
	}

	public static String formatPersonName(Person name) {
		// The given name gets a comma only when it is not blank. The other parts are joined with
		// spaces and the outer spaces trimmed, so family A, given B and empty other parts give the
		// text A, B.
		String formattedName = name.familyName
			+ (StringCheck.isStringBlank(name.givenName) ? "" : ", " + name.givenName)
			+ " " + name.middleName + " " + name.prefix + " " + name.suffix;

		return formattedName.trim();
	}

	/**
	 * Reads the DICOM object stored in the file referenced by the given directory record.
	 * @param dicomDir The dicomDir.
	 * @param dicomRecord The directory record referencing the file.
	 * @return The DICOM object.
	 * @throws IOException Thrown if the referenced file cannot be read.
	 * @throws DicomException Thrown if the DICOM object cannot be read or the file reference is invalid.
	 */
	public static DicomObject readDicomObject(DicomDir dicomDir,
		DicomDir.DirectoryRecord dicomRecord) throws IOException, DicomException {
		java.io.File dicomFile = new java.io.File(dicomDir.getFilesetRoot(),
			dicomRecord.getReferencedFile().getPath());
		// The stream is closed in finally, including when reading fails.
		FileInputStream inputStream = new FileInputStream(dicomFile);
		DicomObject dicomObject = new DicomObject();
		try {
			dicomObject.read(inputStream, false);
		} finally {
			inputStream.close();
		}
		return dicomObject;
	}

}
