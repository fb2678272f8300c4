/*
 * Turns order open and close events into XML event files for ArsMetroEpic. Each event is first
 * checked for an accession number, and a blank one reports an error to the session. It then needs
 * a configured, existing output directory and a file name that is not yet taken.
 * ArsMetroEpicXmlWriter then writes the file, and write failures are logged rather than rethrown.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderListener;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.integration.IntegrationMessages;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;

/**
 * An {@link OrderListener} that writes an XML event file when an order is
 * opened or closed.
 */
public class ArsMetroEpicOrderListener extends OrderListener {

	/** Standard event for an order being opened. */
	public static final String STUDY_OPEN = "StudyOpen";

	/** Standard event for an order being closed. */
	public static final String STUDY_CLOSE = "StudyClose";

	/** These constants are used if the new naming convention is turned on. */
	public static final String PATIENT_OPEN = "PatientOpen";
	public static final String PATIENT_CLOSE = "PatientClose";

	private final ArsMetroEpicSessionState feature;
	private String openEvent;
	private String closeEvent;

	/**
	 * The control-file version is read once here, so a later change takes effect only for newly
	 * created listeners.
	 */
	public ArsMetroEpicOrderListener(ArsMetroEpicSessionState feature) {
		this.feature = feature;

		/* Set the event labels to those to which the server expects. */
		if (this.feature.getVersion() == 2) {
			openEvent = PATIENT_OPEN;
			closeEvent = PATIENT_CLOSE;
		} else {
			openEvent = STUDY_OPEN;
			closeEvent = STUDY_CLOSE;
		}
	}

	@Override
	protected void handleOpen(OrderId orderId) {
		// Without an accession number the XML cannot be built, so the user is notified and no file
		// is created.
		if (!hasAccessionNumber(orderId))
			return;

		File outputFile = createOutputFile(openEvent);
		if (outputFile == null)
			return;

		try {
			ArsMetroEpicXmlWriter.writeOpenEvent(outputFile,
					orderId.getAccessionNumber(), orderId.getPatientId(),
					openEvent);
		} catch (ArsMetroEpicException e) {
			ViewerLog.error(
					"Failed to write XML for ArsMetroEpic integration in file: "
							+ outputFile.getPath(), e);
		}
	}

	@Override
	protected void handleClose(OrderId orderId) {
		if (!hasAccessionNumber(orderId))
			return;

		File outputFile = createOutputFile(closeEvent);
		if (outputFile == null)
			return;

		try {
			ArsMetroEpicXmlWriter.writeCloseEvent(outputFile,
					orderId.getAccessionNumber(), orderId.getPatientId(),
					closeEvent);
		} catch (ArsMetroEpicException e) {
			ViewerLog.error(
					"Failed to write XML for ArsMetroEpic integration in file: "
							+ outputFile.getPath(), e);
		}
	}

	private boolean hasAccessionNumber(OrderId orderId) {
		if (StringCheck.isStringBlank(orderId.getAccessionNumber())) {
			ErrorNotifier
					.getInstance()
					.report(feature.getSession(),
							IntegrationMessages.getString("ArsMetroEpicEventListener.CannotHandleWithoutAccessionNumber.ErrorList.Message"));
			return false;
		}

		return true;
	}

	private File createOutputFile(String baseFileName) {
		// A blank path means the feature has no configured output directory, and the event is
		// skipped with a warning.
		if (StringCheck.isStringBlank(feature.getOutputFilePath())) {
			ViewerLog
					.warning("Ars Metro Epic output path is empty. Please configure a path or disable the feature. The XML file will not be written.");
			return null;
		}

		File outputFile;
		{
			File outputDir = new File(feature.getOutputFilePath());
			if (!outputDir.exists()) {
				ViewerLog.warning("Ars Metro Epic output path "
						+ feature.getOutputFilePath()
						+ " does not exist. Please configure a path or disable the feature. The XML file will not be written.");
				return null;
			}

			// The counter starts at the current millisecond and increases until a free name is
			// found, so if epic_StudyOpen_N.xml exists the next try is epic_StudyOpen_N+1.xml.
			long counter = System.currentTimeMillis();
			do {
				outputFile = new File(feature.getOutputFilePath(), "epic"
						+ "_" + baseFileName + "_" + counter++
						+ ".xml");
			} while (outputFile.exists());
		}

		return outputFile;
	}
}
