/*
 * Writes an OpenPatient XML request to a given file for the MagView integration. Before each write
 * it deletes every entry in the file's parent directory that was last modified more than five
 * minutes ago. The message carries the product name as sender and a fresh random UUID. The target
 * is then overwritten with the XML, and an I/O failure while opening or writing becomes an
 * XmlWriteException. A failure to close is only logged.
 */
package MelvaVo;

import static com.google.common.base.Preconditions.checkNotNull;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Util.ViewerLog;

import org.apache.commons.lang.time.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.UUID;

public class MagViewEventFileWriter {
	
	public static void writeOpenPatientFile(final String destination, final File fileToWrite, final String patientId, final String accession) throws XmlWriteException {
		// A new random UUID is generated for every message, so no two written files share a UID.
		writeFile(fileToWrite, OpenPatientXmlBuilder.buildOpenPatientXml(destination, CViewer.getProductName(), UUID.randomUUID().toString(), patientId, accession));
	}
	
	private static void writeFile(final File fileToWrite, final String finalOutput) throws XmlWriteException {
		ViewerLog.info(MessageFormat.format("Writing [{0}] for MagViewRisDriven integration.", fileToWrite));
		// The clean-up runs before writing, so a fresh target is never older than the threshold; a
		// file without a parent fails the null check there.
		deleteObsoleteFiles(fileToWrite.getParent());
		
		Writer os = null;
		try {
			// false means an existing file is overwritten rather than appended to.
			os = new FileWriter(fileToWrite, false);
			os.write(finalOutput);
		} catch(final IOException e) {
			throw new XmlWriteException(e);
		} finally {
			// os is still null when opening the file failed, so there is nothing to close.
			if(os != null) {
				try {
					os.close();
				} catch (final IOException e) {
					ViewerLog.warn(MessageFormat.format("Failed to close writer for: {0}", fileToWrite));
				}
			}
		}
	}

	private static void deleteObsoleteFiles(final String magViewEventDirectory) {
		checkNotNull(magViewEventDirectory);
		
		final File dir = new File(magViewEventDirectory);
		final String[] files = dir.list(obsoleteFileFilter());
		// list returns null when the path is not a readable directory; clean-up is then skipped.
		if(files == null) {
			return;
		}
		// Five minutes in milliseconds: 5 × 60,000 = 300,000.
		final long threshold = 5 * DateUtils.MILLIS_PER_MINUTE;
		for(final String fileName : files) {
			final File file = new File(magViewEventDirectory, fileName);
			// For example, a file last modified six minutes ago gives 360,000 > 300,000 and is
			// deleted; one from four minutes ago is kept.
			if((System.currentTimeMillis() - file.lastModified()) > threshold) {
				deleteFile(file);
			}
		}
	}

	private static FilenameFilter obsoleteFileFilter() {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Every non-null name is accepted, so the age check alone decides what is deleted.
				if(name == null) {
					return false;
				}
				return true;
			}
		};
	}

	private static void deleteFile(File file) {
		ViewerLog.info(MessageFormat.format("Found obsolete MagView event file, deleting: {0}", file.getName()));
		file.delete();
	}
}
