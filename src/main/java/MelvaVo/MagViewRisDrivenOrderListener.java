/*
 * Reacts to opened orders for the MagView RIS-driven integration by writing an open-patient XML
 * file with the order's patient ID and accession number. An order without an accession number
 * raises an error notice and is skipped. A blank output path or a missing parent directory is
 * logged as a warning and also skips the write. Closed orders are ignored, and a failed XML write
 * is logged rather than rethrown.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderEventListener;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.integration.Messages;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;
import java.text.MessageFormat;

public class MagViewRisDrivenOrderListener extends OrderEventListener
{
	private MagViewRisDrivenSessionState feature;

	public MagViewRisDrivenOrderListener(MagViewRisDrivenSessionState feature)
	{
		this.feature = feature;
	}

	@Override
	protected void orderClosed(OrderId orderId)
	{
		//Nothing to do here.
	}

	@Override
	protected void orderOpened(OrderId orderId)
	{
		// The accession check runs first, so a missing accession number is reported even when no
		// output path is configured.
		if (!requireAccessionNumber(orderId)) return;
		
		File outputFile = getOutputFile();
		if (null == outputFile) return;
		
		try
		{
			MagViewEventFileWriter.writeOpenPatientFile(MagViewRisDrivenFeature.FEATURE_NAME, outputFile, orderId.getPatientId(), orderId.getAccessionNumber());
		}
		catch (XmlWriteException ex)
		{
			// The failure is logged with the full target path and not passed on, so the order
			// event still completes.
			ViewerLog.error("Failed to write XML for MagView RIS-driven integration in file: " + outputFile.getPath(), ex);
		}
	}

	private boolean requireAccessionNumber(OrderId orderId)
	{
		if (StringCheck.isStringBlank(orderId.getAccessionNumber()))
		{
			ErrorNotifier.getInstance().showError(feature.getSession(), 
					Messages.getString("MagViewRisDrivenDataOrderEventListener.CannotHandleWithoutAccessionNumber.ErrorList.Message"));
			return false;
		}
		return true;
	}
	
	//Returns null if no file will be written
	private File getOutputFile()
	{
		if (StringCheck.isStringBlank(feature.getOutputFilePath()))
		{
			ViewerLog.warn("MagView RIS-driven output path is empty. Please configure a path or disable the feature. The XML file will not be written.");
			return null;
		}
		// The path and name are joined with "/"; for example, path "C:/out" and name "mv.xml" give
		// "C:/out/mv.xml".
		File file = new File(feature.getOutputFilePath()+"/"+feature.getOutputFileName());
		
		// Check that the directory exists
		File fileParent = file.getParentFile();
		// Only the parent is checked; the file itself need not exist yet.
		if(!fileParent.exists())
		{
			ViewerLog.warn(MessageFormat.format("MagView RIS-driven output path {0} does not exist. Please configure a path or disable the feature. The XML file will not be written.", fileParent.getAbsolutePath()));
			return null;
		}
		return file;
	}
}
