/*
 * Builds the XML text of an OpenPatient request by filling a fixed template with MessageFormat.
 * The template's {0} is the sender name, {1} the message UID, {2} the patient id and {3} the
 * accession number. The destination is used only in the log lines. The patient id and accession
 * number are XML-escaped before insertion; the built message is logged at debug level and
 * returned.
 */
package MelvaVo;

import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import org.apache.commons.lang.StringEscapeUtils;

import java.text.MessageFormat;

public class OpenPatientXmlBuilder {
	/**
	 * Placeholders are positional; buildOpenPatientXml passes source, uuid, patient id and
	 * accession in that order.
	 */
	private static final String openPatientXmlTemplate =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<XAppMessage>\n"
			+ "    <MessageInfo>\n"
			+ "        <Type Type=\"String\">Request</Type>\n"
			+ "        <Command Type=\"String\">OpenPatient</Command>\n"
			+ "        <Sender>\n"
			+ "            <Name Type=\"String\">{0}</Name>\n"
			+ "        </Sender>\n"
			+ "        <UID Type=\"String\">{1}</UID>\n"
			+ "    </MessageInfo>\n"
			+ "    <Patient>\n"
			+ "        <PatientID Type=\"String\">{2}</PatientID>\n"
			+ "        <Study>\n"
			+ "            <AccessionNumber Type=\"String\">{3}</AccessionNumber>\n"
			+ "        </Study>\n"
			+ "    </Patient>\n"
			+ "</XAppMessage>\n";


	public static String buildOpenPatientXml(final String destination, final String source, final String uuid, final String patientId, final String accession)	{
		// The log text uses its own argument order, so placeholder numbers here differ from the
		// template's.
		printTrace(MessageFormat.format("Generating {0} XML for accession [{1}] patient [{2}] uniqueId [{3}] application name [{4}]", destination, accession, patientId, uuid, source));

		// Patient and accession values are escaped so they cannot alter the XML structure
		final String xml = MessageFormat.format(openPatientXmlTemplate,source,uuid,StringEscapeUtils.escapeXml(patientId),StringEscapeUtils.escapeXml(accession));

		printDebug(MessageFormat.format("{0} xml message: {1}", destination, xml));

		// The result is a complete document, including the XML declaration, ready to write to a
		// file.
		return xml;
	}

}
