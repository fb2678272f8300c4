/*
 * Contract for turning a DICOM object into a CadReport, reporting failures as
 * MammoCadParseException.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.mammocad.model.CadReport;

public interface MammoCadParser {
	public abstract CadReport parse(DicomObject document)
			throws MammoCadParseException;
}
