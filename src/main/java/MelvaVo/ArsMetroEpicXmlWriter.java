/*
 * Builds and writes the XML event files for ArsMetroEpic. buildEventXml creates an EpicStudyData
 * root holding the event label, the accession number, an optional patient ID and an HL7 timestamp,
 * and strips any "mth" suffix from the identifiers. Before each write, writeToFile deletes
 * epic*.xml files in the target directory that are more than five minutes old, then overwrites the
 * target file.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import Viewer.Util.ViewerLog;

import XmlUtilities.XmlUtilities;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArsMetroEpicXmlWriter {

	public static final String ROOT_ELEMENT = "EpicStudyData";
	public static final String EVENT_ELEMENT = "Event";
	public static final String ACCESSION_NUMBER_ELEMENT = "AccessionNumber";
	public static final String PATIENT_ID_ELEMENT = "PatientID";
	public static final String TIME_GENERATED_ELEMENT = "TimeGenerated";

	public static void writeOpenEvent(File outputFile, String accessionNumber, String patientId, String openEvent)
			throws ArsMetroEpicException {
		writeToFile(outputFile, buildEventXml(accessionNumber, patientId, openEvent));
	}

	public static void writeCloseEvent(File outputFile, String accessionNumber, String patientId, String closeEvent)
			throws ArsMetroEpicException {
		writeToFile(outputFile, buildEventXml(accessionNumber, patientId, closeEvent));
	}

	/**
	 * Cleanup runs before each write and only removes files older than five minutes, so recently
	 * written files stay.
	 */
	private static void writeToFile(File outputFile, String xmlString) throws ArsMetroEpicException {
		ViewerLog.info("Writing [" + outputFile + "] for ArsMetroEpic.");

		/*
		 * Delete old files from the output directory as a new one is written
		 * out.
		 */
		deleteObsoleteFiles(outputFile.getParent());

		Writer writer = null;
		try {
			// Passing false truncates any existing file instead of appending to it.
			writer = new FileWriter(outputFile, false);
			writer.write(xmlString);
		} catch (IOException e) {
			// The IOException is wrapped, so callers handle a single checked type.
			throw new ArsMetroEpicException(e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					ViewerLog.debug("Failed to close writer for: " + outputFile);
				}
			}
		}
	}

	private static void deleteObsoleteFiles(String outputFileDirectory) {
		// getParent returns null for a bare file name, which fails here instead of listing the
		// working directory.
		Preconditions.checkNotNull(outputFileDirectory);

		final File dir = new File(outputFileDirectory);
		String[] foundFiles = dir.list(obsoleteFileFilter());
		// File.list returns null when the path is not a directory or cannot be read, and then
		// nothing is deleted.
		if (foundFiles == null) {
			return;
		}

		/* Ignore files written younger than five minutes from now. */
		long keepFilesYoungerThanMillis = 5 * 60 * 1000;
		for (String filename : foundFiles) {
			File filepath = new File(outputFileDirectory, filename);
			long currentTimeMillis = System.currentTimeMillis();
			long fileTimeMillis = filepath.lastModified();
			long fileAgeInMillis = currentTimeMillis - fileTimeMillis;

			// The limit is 300000 ms, so a file last modified six minutes ago is deleted and one
			// from four minutes ago is kept.
			if (fileAgeInMillis > keepFilesYoungerThanMillis) {
				deleteObsoleteFile(filepath);
			}
		}
	}

	private static FilenameFilter obsoleteFileFilter() {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name == null) {
					return false;
				}

				// The pattern also matches files that this writer creates, which is why they are
				// cleaned up on later writes.
				return name.startsWith("epic") && name.endsWith(ArsMetroEpicSessionState.XML_EXTENSION);
			}
		};
	}

	private static void deleteObsoleteFile(File filepath) {
		ViewerLog.info("Found obsolete Metro Epic event file, deleting: " + filepath.getName());
		filepath.delete();
	}

    public static String buildEventXml(String accessionNumber, String patientId, String eventLabel) throws ArsMetroEpicException {
        // Checked again here because writeOpenEvent and writeCloseEvent can be called without
        // going through the listener's check.
        if (StringCheck.isStringBlank(accessionNumber)) {
            throw new ArsMetroEpicException("Accession Number is required for ArsMetroEpic XML files");
        }

        ViewerLog.info("Generating ArsMetroEpic XML for accession [" + accessionNumber + "] and patient [" + patientId + "]");

        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element root = doc.createElement(ROOT_ELEMENT);
            doc.appendChild(root);

            XmlUtilities.appendChildElement(doc, root, eventLabel, EVENT_ELEMENT);
            XmlUtilities.appendChildElement(doc, root, stripMthSuffix(accessionNumber),
                    ACCESSION_NUMBER_ELEMENT);

            // The patient ID is optional, and the element is left out when it is blank.
            if (!StringCheck.isStringBlank(patientId)) {
                XmlUtilities.appendChildElement(doc, root, stripMthSuffix(patientId), PATIENT_ID_ELEMENT);
            }

            XmlUtilities.appendChildElement(doc, root,
                    DateUtilities.getHl7DateTime(new Date(System.currentTimeMillis())),
                    TIME_GENERATED_ELEMENT);

            return XmlUtilities.emitXml(doc);
        } catch (ParserConfigurationException e) {
            throw new ArsMetroEpicException(e);
        } catch (TransformerConfigurationException e) {
            throw new ArsMetroEpicException(e);
        } catch (TransformerException e) {
            throw new ArsMetroEpicException(e);
        }
    }

    static String stripMthSuffix(String accessionNumber) {
        // The match is case-insensitive and only at the end, so "12345MTH" becomes "12345" while
        // "MTH123" is unchanged.
        return accessionNumber.replaceAll("(?i)mth$", "");
    }
}
